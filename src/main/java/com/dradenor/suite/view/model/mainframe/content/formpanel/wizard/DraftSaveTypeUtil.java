/*
 * Maps a toolbar button to the DraftSaveType passed to IMWizardFormPanel.onDraftSave.
 */
package com.dradenor.suite.view.model.mainframe.content.formpanel.wizard;

import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;

public class DraftSaveTypeUtil {
    public static DraftSaveType resolveTypeForButton(IToolbarButton toolbarButton) {
        // Next is tested before Save, so a button that is an instance of both types resolves to
        // SAVE_AND_NEXT. Any other button, including null, yields UNKNOWN.
        if (toolbarButton instanceof NextToolbarButton) {
            return DraftSaveType.SAVE_AND_NEXT;
        } else if (toolbarButton instanceof SaveToolbarButton) {
            return DraftSaveType.DRAFT_SAVE;
        } else {
            return DraftSaveType.UNKNOWN;
        }
    }
}
