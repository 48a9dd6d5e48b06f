/*
 * Builds a form modal dialog for a possible answer's title, with one multilanguage field bound to
 * the answer's title property. The field is not marked required. The constructor stores the answer
 * and edit flag, then builds the buttons and controls, so the mode is fixed at construction. The
 * SavePossibleAnswerCommand is set afterwards and read only on click. Save-and-new saves, closes,
 * and opens a fresh non-edit dialog with the same title for a new QLFPossibleAnswer. That dialog
 * reuses the same command, pointed at the new answer.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.frontend.model.commands.SavePossibleAnswerCommand;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.FormModalPanel;

import org.apache.wicket.model.PropertyModel;

/**
 * Modal panel to add new possible answer to the question.
 * Base class uses CMChapter control where possible answer title is located.
 */
public class QLFPossibleAnswerModalPanel4ComplexType extends FormModalPanel {

    /**
     * The answer edited in place through the title property model.
     */
    private IPossibleAnswer possibleAnswer;
    /**
     * Shared with dialogs opened by save-and-new, which retarget it with setAnswer.
     */
    private SavePossibleAnswerCommand saveCommand;
    /**
     * When true, the save-and-new button is not added.
     */
    boolean editMode = false;


    /**
     * The answer must be non-null by the time initControlsContainer builds its property model.
     */
    public QLFPossibleAnswerModalPanel4ComplexType(final TranslatableLabel title, final IPossibleAnswer possibleAnswer, final boolean editMode) {
        setTitle(title);
        this.setPossibleAnswer(possibleAnswer);
        this.editMode = editMode;
        // editMode and possibleAnswer are assigned before these calls because the builders read
        // them.
        initButtons();
        initControlsContainer();
    }

    public IPossibleAnswer getPossibleAnswer() {
        return possibleAnswer;
    }

    public void setPossibleAnswer(IPossibleAnswer possibleAnswer) {
        this.possibleAnswer = possibleAnswer;
    }

    /**
     * Can be set after construction, because the handlers look the field up only when clicked.
     */
    public void setSaveCommand(SavePossibleAnswerCommand saveCommand) {
        this.saveCommand = saveCommand;
    }

    //  INIT CONTROLS
//////////////////////////////////////////////////////////////////////////////

    protected void initControlsContainer() {
        // Two-column layout with a single chapter that holds only the title field.
        final CMAutoControlsContainer<CMControl> controlsContainer = new CDoubleColumnsLayoutImpl();
        setControlContainer(controlsContainer);
        final CMChapter<CMControl> chapterLeft = new CChapterImpl();
        controlsContainer.addControl(chapterLeft);


        final CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(QLFMultilanguageString.class);
        titleField.setLabelKey("modalPanel.possibleanswer.title");
        // Raw PropertyModel that reads and writes the title property by name.
        titleField.setModel(new PropertyModel(getPossibleAnswer(), "title"));
        // Added without setRequired, so an empty title is not rejected by this control.
        chapterLeft.addControl((CMControl) titleField);
    }


    //  INIT BUTTONS
//////////////////////////////////////////////	////////////////////////////////
    protected void initButtons() {
        removeAllButtons();

        // The trailing true flag is passed to the save button. The cancel button gets false.
        addButton(new SaveToolbarButton(
                "button.saveClose", new ICommand() {
            @Override
            public void execute() {
                // Closes first, then saves if a command is present.
                QLFPossibleAnswerModalPanel4ComplexType.this.close();
                if (saveCommand != null) {
                    saveCommand.execute();
                }
            }
        }, true
        ));

        if (!editMode) {
            addButton(new AddToolbarButton(
                    "button.saveNew", new ICommand() {
                @Override
                public void execute() {
                    // Requires saveCommand to be set, because it is called without a null check.
                    saveCommand.execute();
                    // Read before close so that the new dialog opens on the same owner form panel.
                    final IMFormPanel owner = QLFPossibleAnswerModalPanel4ComplexType.this.getOwner();
                    QLFPossibleAnswerModalPanel4ComplexType.this.close();

                    final IPossibleAnswer possibleAnswer = new QLFPossibleAnswer();
                    // Same title, and not in edit mode, so the chain of save-and-new can continue.
                    final QLFPossibleAnswerModalPanel4ComplexType formModalPanel = new QLFPossibleAnswerModalPanel4ComplexType(QLFPossibleAnswerModalPanel4ComplexType.this.getTitle(), possibleAnswer, false);
                    // Retargets the shared command so that the next save writes this new answer.
                    saveCommand.setAnswer(possibleAnswer);
                    formModalPanel.setSaveCommand(saveCommand);
                    // Shown on the owner only, without a focus target for when it closes.
                    formModalPanel.show(owner);
                }
            }, true
            ));
        }
        addButton(new CancelToolbarButton(
                "button.cancel", new ICommand() {
            @Override
            public void execute() {
                // Closes without saving.
                QLFPossibleAnswerModalPanel4ComplexType.this.close();
            }
        }, false
        ).setId(IButton.Id.CLOSE));
    }


}
