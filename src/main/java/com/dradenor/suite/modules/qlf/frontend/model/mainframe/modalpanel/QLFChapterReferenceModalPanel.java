/*
 * Builds a modal dialog that creates or edits one chapter reference, with a required chapter
 * selector and a visibility-mode drop-down. Both controls are bound through Wicket property models
 * directly to the reference object. Neither constructor builds controls. initControlsContainer
 * also rebuilds the buttons, and it reads viewMode, isEdit and questionnaireViewMode, so those
 * must be set before it runs. Saving is delegated to a SaveChapterReferenceCommand. The
 * save-and-new button closes this dialog and opens a fresh one on the same owner, pointing the
 * same command at a new empty reference.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.frontend.model.commands.SaveChapterReferenceCommand;
import com.dradenor.suite.modules.qlf.frontend.model.controls.select.single.CQLFChapterSingleSelect;
import com.dradenor.suite.modules.qlf.services.utils.EvaluatorsModeUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import org.apache.wicket.model.PropertyModel;

public class QLFChapterReferenceModalPanel extends SubBox {

    /**
     * The object the controls edit in place. The property models read and write its chapter and
     * visibilityMode properties.
     */
    protected IChapterReference chapterReference;
    /**
     * Optional. When it is null, both save buttons only close the dialog.
     */
    private SaveChapterReferenceCommand onSaveCommand;

    /**
     * Condition if the panel should be initialized in view mode
     */
    private boolean viewMode = false;

    /**
     * Visible for mode of current chapterReference container questionnaire.
     */
    private EvaluatorsMode questionnaireViewMode = null;

    /**
     * Determines if modal panel is in edit mode
     */
    private boolean isEdit = false;

    /**
     * Modal panel for a new chapter reference
     *
     * @param title             Dialog title
     * @param chapterReference chapter reference to fill in
     * @param viewMode          visible for mode of the containing questionnaire
     */
    public QLFChapterReferenceModalPanel(final TranslatableLabel title, final IChapterReference chapterReference, final EvaluatorsMode viewMode) {
        setTitle(title);
        this.chapterReference = chapterReference;
        // May be null. In that case the drop-down is not preset, and null is passed on to
        // getAvailableViewModes.
        this.questionnaireViewMode = viewMode;
    }

    /**
     * Modal panel for editing an existing chapter reference; the view mode is taken from its questionnaire.
     *
     * @param title            Dialog title
     * @param chapterReference chapter reference to edit
     */
    public QLFChapterReferenceModalPanel(final TranslatableLabel title, final IChapterReference chapterReference) {
        setTitle(title);
        this.chapterReference = chapterReference;
        // The reference must already belong to a questionnaire, or this line throws
        // NullPointerException.
        this.questionnaireViewMode = chapterReference.getQuestionnaire().getVisibleFor();
        // Edit mode hides the save-and-new button and keeps the drop-down at the stored value
        // instead of presetting it.
        this.isEdit = true;
    }

    /**
     * Returns the command typed only as ICommand. The setter takes the concrete type because
     * save-and-new calls setChapterReference on it.
     */
    public ICommand getOnSaveCommand() {
        return onSaveCommand;
    }

    public void setOnSaveCommand(SaveChapterReferenceCommand onSaveCommand) {
        this.onSaveCommand = onSaveCommand;

    }

    /**
     * Has effect only if called before initControlsContainer, because the read-only state is
     * applied only when the selector is created.
     */
    public void setViewMode(boolean viewMode) {
        this.viewMode = viewMode;
    }

    protected void initControlsContainer() {
        // Buttons are rebuilt first, so the button set matches the current isEdit value.
        initButtons();

        final CMAutoControlsContainer<CMControl> chapterReferenceContainer = new CSingleColumnLayoutImpl();
        setControlContainer(chapterReferenceContainer);
        final CMDoubleColumnsChapter<CMControl> doubleColumnchapter = new CDoubleColumnsChapterImpl();
        doubleColumnchapter.setLabelKey("qlf.chapterReference.title");
        chapterReferenceContainer.addControl(doubleColumnchapter);

        final CQLFChapterSingleSelect chapterSingleSelect = new CQLFChapterSingleSelect();
        chapterSingleSelect.setLabelKey("qlf.chapterReference.chapter");
        // Raw PropertyModel that reads and writes the reference's chapter property by name.
        chapterSingleSelect.setModel(new PropertyModel(chapterReference, "chapter"));
        doubleColumnchapter.addControl(chapterSingleSelect);
        if (viewMode) {
            chapterSingleSelect.setState(CControl.ControlState.READONLY);
        }
        chapterSingleSelect.setRequired(true);

        doubleColumnchapter.addControl(new CSeparatorImpl());
        final CDropDown<EvaluatorsMode> participantsDropDown = new CDropDownImpl<EvaluatorsMode>();
        participantsDropDown.setLabelKey("qlf.chapterReference.editableFor");
        // The allowed choices depend on the containing questionnaire's own visibility mode.
        participantsDropDown.setAvailableValues(EvaluatorsModeUtil.getAvailableViewModes(questionnaireViewMode));
        participantsDropDown.setModel(new PropertyModel<EvaluatorsMode>(chapterReference, "visibilityMode"));
        // Only a new reference is preset to the questionnaire's mode. In edit mode the value
        // already stored in visibilityMode is kept.
        if (!isEdit && questionnaireViewMode != null) {
            participantsDropDown.setObjectToModel(questionnaireViewMode);
        }
        // The user cannot choose an empty value, so visibilityMode keeps a selected mode.
        participantsDropDown.setAllowedNullSelection(false);
        doubleColumnchapter.addControl(participantsDropDown);
    }

    protected void initButtons() {
        // Clears any earlier buttons so that repeated initialisation does not add duplicates.
        removeAllButtons();
////////////////////////////////////////////////////////////////////////////////////////////////
// SAVE CLOSE BUTTON
        addButton(new SaveToolbarButton("button.saveClose", new ICommand() {
            @Override
            public void execute() {
                // The dialog is closed first and then the optional command saves.
                QLFChapterReferenceModalPanel.this.close();
                if (onSaveCommand != null) {
                    onSaveCommand.execute();
                }
            }
        }));
/////////////////////////////////////////////////////////////////////////////////////////////
// SAVE NEW BUTTON
        if (!isEdit) {
            addButton(new AddToolbarButton("button.saveNew", new ICommand() {
                @Override
                public void execute() {
                    // Saves the current reference before the dialog closes and a replacement is
                    // opened.
                    if (onSaveCommand != null) {
                        onSaveCommand.execute();
                    }
                    // The owner is read before closing so that the new dialog can be shown on the
                    // same form panel.
                    final IMFormPanel owner = QLFChapterReferenceModalPanel.this.getOwner();
                    QLFChapterReferenceModalPanel.this.close();
                    final QLFChapterReference chapterReference = new QLFChapterReference();
                    final QLFChapterReferenceModalPanel chapterModalPanel
                            = new QLFChapterReferenceModalPanel(new TranslatableLabel("qlf.chapter.subBox.add"), chapterReference,
                            QLFChapterReferenceModalPanel.this.questionnaireViewMode);

                    if (onSaveCommand != null) {
                        // Points the shared command at the new object, so the next save writes the
                        // new reference instead of the one just saved.
                        onSaveCommand.setChapterReference(chapterReference);
                        chapterModalPanel.setOnSaveCommand(onSaveCommand);
                    }

                    // If no command was set, the new dialog opens without one and its save buttons
                    // only close it.
                    chapterModalPanel.show(owner);
                }
            }, true));
        }

///////////////////////////////////////////////////////////////////////////////////////////////////
// CANCEL BUTTON
        addButton(new CancelToolbarButton("button.cancel", new ICommand() {
            @Override
            public void execute() {
                // Closes without running the save command.
                QLFChapterReferenceModalPanel.this.close();
            }
        }));

    }
}
