/*
 * Provides a bulk participant update wizard for assessments that adds a status check to the
 * inherited bulk selection validation. Each selected object is treated as an Assessment. Any
 * assessment whose status is outside the accepted set adds an ERROR feedback message. The message
 * key is built from the status name, and the assessment name is substituted into it.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.ccc.services.IBulkActionProcessor;
import com.dradenor.suite.modules.participant.decomposed.dto.BulkParticipantsDto;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk.configurator.BulkUpdateParticipantsSubTabsConfigurator;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessage;

import java.util.List;
import java.util.Set;

public class WizardQLFBulkUpdateAssessmentParticipantsFormPanel extends WizardQLFMasterDataDependentBulkAssignParticipantsFormPanel {

    /**
     * Prefix of the translation keys for rejected assessments; the lowercased status name is
     * appended to it.
     */
    private static final String WARNING_PREFIX = "bulk.qlf.participants.exception.assessment.";

    /**
     * @param title the title of the form panel
     * @param subTabsConfigurator the configurator instance
     */
    public WizardQLFBulkUpdateAssessmentParticipantsFormPanel(TranslatableLabel title,
            BulkUpdateParticipantsSubTabsConfigurator subTabsConfigurator,
            Class domainEntityClass,
            Class<IDomainObject> entityDomainObjectClass,
            IBulkActionProcessor bulkActionProcessor) {
        // All arguments pass unchanged to the master-data-dependent parent wizard.
        super(title, subTabsConfigurator, domainEntityClass, entityDomainObjectClass, bulkActionProcessor);
    }

    @Override
    protected void validateBulkSelection(BulkParticipantsDto bulkParticipantsDto, List<FeedbackMessage> warnings) {
        // Parent checks run first, so their messages come before the assessment messages in
        // warnings.
        super.validateBulkSelection(bulkParticipantsDto, warnings);

        Set<?> bulkObjects = bulkParticipantsDto.getBulkObjects();
        boolean isCorrect;

        for (Object object : bulkObjects) {
            // Every bulk object must be an Assessment, or the cast throws ClassCastException.
            Assessment assessment = (Assessment) object;
            isCorrect = isValidAssessment(assessment);
            if (!isCorrect) {
                // The key is the prefix plus the status's toString in lower case, so a status
                // printed as SOME_STATUS gives
                // bulk.qlf.participants.exception.assessment.some_status, with the assessment name
                // as the substitution.
                warnings.add(new FeedbackMessage(new TranslatableLabel(WARNING_PREFIX + assessment.getStatus().toString()
                        .toLowerCase()).setSubstitutor(new SimpleSubstitutor(assessment.getName())), FeedbackMessage.Level.ERROR));
            }
        }
    }

    /**
     * Checks if assessment is in a valid state.
     *
     * @param assessment the assessment
     * @return true if its state valid
     */
    private boolean isValidAssessment(Assessment assessment) {
        // The status must be non-null, because calling equals on it would otherwise throw.
        final InquiryStatus status = assessment.getStatus();

        // Seven statuses are accepted here, from SCHEDULED through IN_APPROVAL, and any other
        // status is reported as invalid.
        if (status.equals(InquiryStatus.SCHEDULED) ||
                status.equals(InquiryStatus.STARTED) ||
                status.equals(InquiryStatus.IN_PROGRESS_EXTERNAL) ||
                status.equals(InquiryStatus.IN_PROGRESS_INTERNAL) ||
                status.equals(InquiryStatus.WAITING_FOR_3PA) ||
                status.equals(InquiryStatus.FINISHED) ||
                status.equals(InquiryStatus.IN_APPROVAL)) {
            return true;
        }
        else {
            return false;
        }
    }

}
