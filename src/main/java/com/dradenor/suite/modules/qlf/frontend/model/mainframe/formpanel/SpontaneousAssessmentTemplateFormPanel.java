/*
 * Form panel for spontaneous assessment templates that takes its active state from the template,
 * hides the copy button and adds one rule to the base business check.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.services.exceptions.AssignParticipantsException;

public class SpontaneousAssessmentTemplateFormPanel extends BaseTemplateFormPanel<SpontaneousAssessmentTemplate> {

    @Override
    protected boolean isTemplateActive() {
        return this.getObject().isActive();
    }

    @Override
    protected void businessCheck() {
        super.businessCheck();

        // A template whose questionnaire has supplier questions is rejected when its type uses the
        // Approval workflow; the base check runs first, so its failures come before this one.
        if (this.getObject().getQuestionnaire().hasSupplierQuestions() && this.getObject().getType().getWorkflow().equals(WorkflowValue.Approval)) {
            throw new AssignParticipantsException(new TranslatableLabel("message.exception.qlf.external.questions.not.allowed"));
        }
    }

    @Override
    protected boolean isCopyButtonVisible() {
        return false;
    }
}
