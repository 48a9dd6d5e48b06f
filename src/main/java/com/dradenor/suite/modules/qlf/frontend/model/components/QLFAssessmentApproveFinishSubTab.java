/*
 * Final step of the assessment approval wizard: one chapter holding a decline button, a required
 * decline comment area and an accept button. The decline and accept buttons call decline and
 * accept on the form panel, which must be a WizardApproveAssessmentFormPanel. The comment area
 * edits the task comment of the form panel's Assessment. The title is rebuilt on every call, with
 * the form panel's task name substituted into the title key.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardApproveAssessmentFormPanel;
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

@SuppressWarnings("serial")
public class QLFAssessmentApproveFinishSubTab extends AbstractWizardFinishSubTab<DomainObject> {

    public QLFAssessmentApproveFinishSubTab() {
        super(new TranslatableLabel("wizard.qlf.approve.assessment.finish.title"),
                new TranslatableLabel("wizard.qlf.approve.assessment.finish.chapter.title"),
                new TranslatableLabel("wizard.qlf.approve.assessment.finish.chapter.label"));
    }

    @Override
    public void initFinishButtonsContent(final CMAutoControlsContainer controlsContainer) {

        // Controls are added in the order decline button, comment area, accept button. The chapter
        // then goes into getControlContainer() rather than into the controlsContainer argument.
        final CMExtensibleControlsChapter<CMControl> chapter = new CExtensibleControlsChapterImpl();

        final CTaskButtonImpl declineButton = new CTaskButtonImpl();
        // The form panel is fetched and cast when the command runs; any other form panel type
        // throws ClassCastException at that point.
        declineButton.setObjectToModel(new TaskButton("wizard.qlf.release.assessment.declineButton.title", new ICommand() {

            @Override
            public void execute() {
                ((WizardApproveAssessmentFormPanel) getFormPanel()).decline();
            }
        }, true, getFormPanel()).setIcon(TaskIcon.ABORT));

        declineButton.setLabel(new TranslatableLabel("subtab.qlf.release.assessment.declineButton.label"));

        final CTaskButtonImpl acceptButton = new CTaskButtonImpl();
        acceptButton.setObjectToModel(new TaskButton("wizard.qlf.release.assessment.acceptButton.title", new ICommand() {

            @Override
            public void execute() {
                ((WizardApproveAssessmentFormPanel) getFormPanel()).accept();
            }
        }, false, getFormPanel()).setIcon(TaskIcon.FINISH));

        acceptButton.setLabel(new TranslatableLabel("subtab.qlf.release.assessment.acceptButton.label"));

        final CTextArea declineCommentArea = new CTextAreaImpl();
        declineCommentArea.setLabel(new TranslatableLabel("subtab.qlf.approve.decline.comment.label"));
        // The form panel's object is cast to Assessment on every read and write, so any object of
        // another type fails with ClassCastException.
        declineCommentArea.setModel(new Model<String>() {

            @Override
            public String getObject() {

                return ((Assessment)getFormPanel().getObject()).getTaskComment();
            }

            @Override
            public void setObject(final String object) {
                // Null or blank text is dropped, keeping the earlier task comment.
                if (StringUtil.notNullOrBlank(object)) {
                    ((Assessment)getFormPanel().getObject()).setTaskComment(object);
                }
            }
        });
        declineCommentArea.setRequired(true);

        chapter.addControl(declineButton, CMChapter.ControlViewMode.INVERTED);

        chapter.addControl(declineCommentArea);

        chapter.addControl(acceptButton, CMChapter.ControlViewMode.INVERTED);

        ((CMAutoControlsContainer) getControlContainer()).addControl(chapter);

    }

    @Override
    public TranslatableLabel getTitle() {
        // Replaces the title given to the constructor. Each call returns a new label whose
        // substitutor carries the current task name, so the title follows the form panel's task.
        return new TranslatableLabel("wizard.qlf.approve.assessment.finish.title").setSubstitutor(new SimpleSubstitutor(
                ((WizardApproveAssessmentFormPanel)getFormPanel()).getTaskName()));
    }

}
