/*
 * Builds the last step of the release wizard for an assessment: an accept button, a decline button
 * and a required comment area, all in one chapter. The `comment` field links the controls. The
 * text area's model writes it, and the decline command reads it when clicked. Both buttons hand
 * the action to the surrounding `WizardReleaseAssessmentFormPanel`. Accept calls `accept()`
 * without the comment, and decline passes the comment to `decline`.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.frontend.formpanel.WizardReleaseAssessmentFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

import org.apache.wicket.model.Model;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;

public class ReleaseAssessmentSubTab extends AbstractWizardFinishSubTab<Assessment> {

    /**
     * Holds the text typed into the comment area. It stays null until the area's model stores a
     * value, and the decline command reads it.
     */
    private String comment;

    public ReleaseAssessmentSubTab () {
        super (new TranslatableLabel("wizard.ris.release.title"), new TranslatableLabel("wizard.ris.release.chapter.label"), new TranslatableLabel("wizard.ris.release.label"));
    }

    /**
     * Adds a fresh chapter to the given container, then adds the two buttons and the comment area
     * to that chapter, in that call order.
     */
    public void initFinishButtonsContent(CMAutoControlsContainer<CMControl> controlsContainer) {
        CMExtensibleControlsChapter<CMControl> chapter = new CExtensibleControlsChapterImpl();
        controlsContainer.addControl(chapter);

        installAcceptButton(chapter);
        installDeclineButton(chapter);
        installCommentTextArea(chapter);
    }

    private void installAcceptButton(CMExtensibleControlsChapter<CMControl> chapter) {
        CTaskButtonImpl acceptButton = new CTaskButtonImpl();
        // The command casts `getFormPanel()` when the button runs, so this sub tab only works
        // inside a `WizardReleaseAssessmentFormPanel`; any other panel type throws a
        // ClassCastException on click.
        acceptButton.setObjectToModel(new TaskButton("wizard.ris.release.acceptFinishButton.title",
                                                     new ICommand() {
                                                         @Override
                                                         public void execute() {
                                                             ((WizardReleaseAssessmentFormPanel) getFormPanel()).accept();
                                                         }
                                                     }, false, getFormPanel()).setIcon(TaskIcon.FINISH));

        acceptButton.setLabelKey("subtab.ris.release.acceptFinishButton.label");
        // Both buttons are added in INVERTED view mode.
        chapter.addControl(acceptButton, CMChapter.ControlViewMode.INVERTED);
    }

    private void installDeclineButton(CMExtensibleControlsChapter<CMControl> chapter) {
        CTaskButtonImpl declineButton = new CTaskButtonImpl();
        declineButton.setObjectToModel(new TaskButton("wizard.ris.release.declineFinishButton.title",
                                                      new ICommand() {
                                                          @Override
                                                          public void execute() {
                                                              ((WizardReleaseAssessmentFormPanel) getFormPanel()).decline(comment);
                                                          }
                                                      }, true, getFormPanel()).setIcon(TaskIcon.ABORT));

        declineButton.setLabelKey("subtab.ris.release.declineFinishButton.label");
        chapter.addControl(declineButton, CMChapter.ControlViewMode.INVERTED);
    }

    private void installCommentTextArea(CMExtensibleControlsChapter<CMControl> chapter) {
        CTextArea<String> commentAreaField = new CTextAreaImpl();
        commentAreaField.setLabelKey("subtab.ris.release.comment.label");
        // Required input with at most 1000 characters; for example, a 1001-character comment fails
        // the `MaximumLengthValidator`.
        commentAreaField.setRequired(true);
        commentAreaField.addValidators(new IValidator[]{new StringValidator.MaximumLengthValidator(1000)});
        // The model keeps no value of its own. It reads and writes the enclosing `comment` field,
        // which is how the decline command sees the text.
        commentAreaField.setModel(new Model<String>() {
            @Override
            public String getObject() {
                return comment;
            }

            @Override
            public void setObject(String object) {
                comment = object;
            }
        });
        chapter.addControl(commentAreaField);
    }

}
