package com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.DraftSaveType;

/**
 * <i><b>TYPE:</b> Listener on Draft save-operations.</i><br/><br/>
 * <p/>
 * Informs the registered listeners about the given SaveType.
 * <p/>
 */
@SuppressWarnings("PMD.UncommentedEmptyInterface")
public interface IDraftSaveListener {

    /**
     * Will be called before the Draft-Save handler is called.<br/>
     *
     * @param draftSaveType the useSaveType
     */
    void onBeforeDraftSave(final DraftSaveType draftSaveType);

    /**
     * Will be called after the Draft-Save handler has finished.<br/>
     *
     * @param draftSaveType the useSaveType
     */
    void onAfterDraftSave(final DraftSaveType draftSaveType);

}
