/*
 * Builds the finish step of the release-assessment wizard as one chapter of task buttons, appended
 * to the subtab's control container. The reopen buttons call reopenForExternal or
 * reopenForInternal on the form panel, and the finish button calls release. All three casts
 * require the host panel to be a WizardReleaseAssessmentFormPanel. Reopen buttons and a required
 * comment area appear only for the QLFSupplierAssessment workflow. The finish button's keys switch
 * to send-for-approval wording when the template has active approve steps.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardReleaseAssessmentFormPanel;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatelessAccessor;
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
import org.springframework.beans.factory.annotation.Autowired;

public class QLFAssessmentReleaseFinishSubTab extends AbstractWizardFinishSubTab<DomainObject> {

    /**
     * The injected accessor decides whether the inquiry has external or internal respondents,
     * which gates each reopen button.
     */
    @Autowired
    protected InquiryParticipantsStatelessAccessor participantAccessor;

    /**
     * The default constructor supplies the release wizard's title, chapter label and finish label
     * keys.
     */
    public QLFAssessmentReleaseFinishSubTab() {
        super(new TranslatableLabel("wizard.qlf.release.assessment.finish.title"), new TranslatableLabel("wizard.qlf.release.assessment.finish.chapter.label"), new TranslatableLabel("wizard.qlf.release.assessment.finish.label"));
    }

    /**
     * Title-only constructor for subclasses that supply their own labels.
     */
    protected QLFAssessmentReleaseFinishSubTab(TranslatableLabel title) {
        super(title);
    }

    @Override
    public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {
        CMExtensibleControlsChapter<CMControl> chapter = new CExtensibleControlsChapterImpl();

        // Both reopen buttons are built up front, but each is added to the chapter only when its
        // condition below holds.
        CTaskButtonImpl reopenExternalButton = new CTaskButtonImpl();
        reopenExternalButton.setObjectToModel(new TaskButton("wizard.qlf.release.assessment.reopenButton.external.title",
                new ICommand() {
                    @Override
                    public void execute() {
                        ((WizardReleaseAssessmentFormPanel) getFormPanel()).reopenForExternal();
                    }
                }, true, getFormPanel()).setIcon(TaskIcon.UNDO));
        reopenExternalButton.setLabel(new TranslatableLabel("subtab.qlf.release.assessment.reopenButton.external.label"));


        CTaskButtonImpl reopenInternalButton = new CTaskButtonImpl();
        reopenInternalButton.setObjectToModel(new TaskButton("wizard.qlf.release.assessment.reopenButton.internal.title",
                new ICommand() {
                    @Override
                    public void execute() {
                        ((WizardReleaseAssessmentFormPanel) getFormPanel()).reopenForInternal();
                    }
                }, true, getFormPanel()).setIcon(TaskIcon.UNDO));
        reopenInternalButton.setLabel(new TranslatableLabel("subtab.qlf.release.assessment.reopenButton.internal.label"));

        // Workflows other than QLFSupplierAssessment get only the finish button, with no reopen
        // options and no comment area.
        if (((IInquiry)getObject()).getWorkflowId().equals("QLFSupplierAssessment")){
            // The external reopen needs both supplier questions and external respondents. For
            // example, supplier questions with no external respondents leave this button hidden.
            if (((IInquiry) getObject()).getQuestionnaire().hasSupplierQuestions() && participantAccessor.hasExternalRespondents((IAbstractInquiry) getObject())) {
                chapter.addControl(reopenExternalButton, CMChapter.ControlViewMode.INVERTED);

            }
            // Mirrors the external check for the internal side, using purchaser questions and
            // internal respondents.
            if (((IInquiry) getObject()).getQuestionnaire().hasPurchaserQuestions() && participantAccessor.hasInternalRespondents((IAbstractInquiry) getObject())) {
                chapter.addControl(reopenInternalButton, CMChapter.ControlViewMode.INVERTED);
            }

            CTextArea commenInternaltArea = new CTextAreaImpl();
            commenInternaltArea.setLabel(new TranslatableLabel("subtab.qlf.release.assessment.reasonArea.label"));
            // The model reads and writes the task comment on the form panel's assessment, not on
            // this subtab's own object.
            commenInternaltArea.setModel(new Model<String>() {
                @Override
                public String getObject() {
                    return ((Assessment)getFormPanel().getObject()).getTaskComment();
                }

                @Override
                public void setObject(String object) {
                    // Null or blank input is dropped and the earlier comment stays. Clearing the
                    // field therefore does not clear the stored comment.
                    if (StringUtil.notNullOrBlank(object)){
                        ((Assessment)getFormPanel().getObject()).setTaskComment(object);
                    }
                }
            });
            // Marked required, so an empty reason fails validation for this step.
            commenInternaltArea.setRequired(true);
            chapter.addControl(commenInternaltArea);
        }

        String finishButtonTitleKey = "wizard.qlf.release.assessment.finishButton.title";
        String finishButtonLabelKey = "subtab.qlf.release.assessment.finishButton.label";

        // Any active approve step switches to the send-for-approval keys. With one step the size
        // is 1 and the keys switch; with zero steps the release keys stay.
        if (((Assessment) getObject()).getSpontaneousTemplate().getActiveApproveSteps().size() > 0) {
            finishButtonTitleKey = "wizard.qlf.send.for.approval.assessment.finishButton.title";
            finishButtonLabelKey = "subtab.qlf.send.for.approval.assessment.finishButton.label";
        }

        CTaskButtonImpl finishButton = new CTaskButtonImpl();
        finishButton.setObjectToModel(new TaskButton(finishButtonTitleKey,
                new ICommand() {
                    @Override
                    public void execute() {
                        ((WizardReleaseAssessmentFormPanel) getFormPanel()).release();
                    }
                }, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));
        finishButton.setLabel(new TranslatableLabel(finishButtonLabelKey));
        // The finish button is added last, after any reopen buttons and the comment area.
        chapter.addControl(finishButton, CMChapter.ControlViewMode.INVERTED);

        ((CMAutoControlsContainer) getControlContainer()).addControl(chapter);
    }
}
