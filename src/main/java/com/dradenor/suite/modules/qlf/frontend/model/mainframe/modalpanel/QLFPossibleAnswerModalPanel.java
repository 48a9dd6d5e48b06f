/*
 * Builds a modal dialog for a possible answer's title, with one required multilanguage field bound
 * to the answer's title property. The constructor stores the answer and edit flag, then builds the
 * buttons and controls, so the mode must be fixed at construction. The SavePossibleAnswerCommand
 * is set afterwards and is read only when a button is clicked. Save-and-new saves, closes, and
 * opens a new non-edit dialog with the same title for a fresh QLFPossibleAnswer. That new dialog
 * reuses the same command, retargeted to the new answer.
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
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import org.apache.wicket.model.PropertyModel;

/**
 * Modal panel to add new possible answer to the question.
 * Base class uses CMChapter control where possible answer title is located.
 */
public class QLFPossibleAnswerModalPanel extends SubBox {

  /**
   * The answer edited in place through the title property model.
   */
  private IPossibleAnswer possibleAnswer;
  /**
   * Shared with any dialogs opened by save-and-new, which retarget it with setAnswer.
   */
  private SavePossibleAnswerCommand saveCommand;
  /**
   * When true, the save-and-new button is left out.
   */
  boolean editMode = false;


  /**
   * Controls are built here, so the answer passed in must not be null when the property model is
   * created.
   */
  public QLFPossibleAnswerModalPanel(final TranslatableLabel title, final IPossibleAnswer possibleAnswer, final boolean editMode) {
    setTitle(title);
    this.setPossibleAnswer(possibleAnswer);
    this.editMode = editMode;

    // initButtons reads editMode and initControlsContainer reads possibleAnswer, so both fields
    // are assigned before these calls.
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
   * May be called after construction, because the button handlers read this field only when
   * clicked.
   */
  public void setSaveCommand(SavePossibleAnswerCommand saveCommand) {
    this.saveCommand = saveCommand;
  }

  //  INIT CONTROLS
  //////////////////////////////////////////////////////////////////////////////
  protected void initControlsContainer() {
    // Two-column layout holding a single chapter, which contains only the title field.
    final CMAutoControlsContainer<CMControl> controlsContainer = new CDoubleColumnsLayoutImpl();
    setControlContainer(controlsContainer);
    final CMChapter<CMControl> chapterLeft = new CChapterImpl();
    controlsContainer.addControl(chapterLeft);


    final CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(QLFMultilanguageString.class);
    titleField.setLabelKey("modalPanel.possibleanswer.title");
    // Raw PropertyModel that binds the field to the answer's title property by name.
    titleField.setModel(new PropertyModel(getPossibleAnswer(), "title"));
    chapterLeft.addControl((CMControl) titleField);
    // The title must be filled in.
    titleField.setRequired(true);
  }


  //  INIT BUTTONS
  //////////////////////////////////////////////	////////////////////////////////
  protected void initButtons() {
    removeAllButtons();

    addButton(new SaveToolbarButton(
                    "button.saveClose", new ICommand() {
                      @Override
                      public void execute() {
                        // Closes first, then saves only if a command has been set.
                        QLFPossibleAnswerModalPanel.this.close();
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
                          // Requires saveCommand to be set, because it is called here without a
                          // null check.
                          saveCommand.execute();
                          // The owner is read before closing, so the new dialog can be shown on
                          // the same form panel.
                          final IMFormPanel owner = QLFPossibleAnswerModalPanel.this.getOwner();
                          QLFPossibleAnswerModalPanel.this.close();

                          final IPossibleAnswer possibleAnswer = new QLFPossibleAnswer();
                          // The new dialog reuses this dialog's title and is never in edit mode,
                          // so it offers save-and-new again.
                          final QLFPossibleAnswerModalPanel formModalPanel = new QLFPossibleAnswerModalPanel(QLFPossibleAnswerModalPanel.this.getTitle(), possibleAnswer, false);
                          // Retargets the shared command so that the next save writes the new
                          // answer.
                          saveCommand.setAnswer(possibleAnswer);
                          formModalPanel.setSaveCommand(saveCommand);
                          // Passes on this dialog's focus target for when the new dialog closes.
                          formModalPanel.show(owner, getFocusTargetComponentOnClose());
                        }
                      }, true
      ));
    }
    addButton(new CancelToolbarButton(
                    "button.cancel", new ICommand() {
                      @Override
                      public void execute() {
                        // Closes without running the save command.
                        QLFPossibleAnswerModalPanel.this.close();
                      }
                    }, false
    ));
  }


}
