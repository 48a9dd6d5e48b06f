/*
 * Applies bulk participant changes to one assessment at a time, guarded by assessment-specific
 * validation. Before delegating, it rejects assessments that are neither active nor under review.
 * It also rejects recorded changes that add or remove the releaser role when the assessment's
 * template forbids adjusting releasers. The generic bulk update is wrapped in an edit-participants
 * workflow task: the task is opened, the superclass applies the changes, and then the assessment's
 * stateful participant store is handed to the edit service before the manage action is finished.
 * Subclasses supply the edit-participants service.
 */
package com.dradenor.suite.modules.ris.business.task;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.participant.decomposed.bulk.BulkUpdateParticipantsActionService;
import com.dradenor.suite.modules.participant.decomposed.dto.BulkParticipantsDto;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.ParticipantChangeRecord;
import com.dradenor.suite.modules.ris.domain.participants.AssessmentParticipantRole;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.util.AssessmentUtil;

import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

public abstract class BulkUpdateAssessmentParticipantsActionService extends
    BulkUpdateParticipantsActionService<Assessment>
{

    /**
     * Implements assessment specific checks:
     * - Assessment must have in status UNDER_REVIEW or ACTIVE
     * - Releaser may not be changed if it is not "adjustable" on the template
     *
     * @param assessment to process changes on.
     */
    @Override
    @Transactional
    public void processBulkObject(Assessment assessment, BulkParticipantsDto bulkDTO) {
        // The checks run before the task is opened, so a rejected assessment throws
        // ValidationBusinessException without any task being opened or changes being applied.
        performBusinessCheck(assessment);

        IEditParticipantsService editParticipantsService = getEditParticipantsService();
        IWorkflowTask workflowTask = getWorkflowTask(editParticipantsService, assessment);
        // The store is looked up for this specific assessment before the superclass call, but it
        // is given to the edit service only after the changes have been applied.
        IParticipantStoreStatefulService participantService = getService().getParticipantStoreStatefulServiceForDomainObject(
                assessment);
        editParticipantsService.openTask(workflowTask, assessment);
        super.processBulkObject(assessment, bulkDTO);
        editParticipantsService.setParticipantService(participantService);
        editParticipantsService.finishManageAction();
    }

    /**
     * Called once per processed assessment to obtain the service that opens the workflow task and
     * finishes the manage action.
     */
    protected abstract IEditParticipantsService getEditParticipantsService();

    private void performBusinessCheck(Assessment assessment) {
        checkAssessmentStatusIsSupported(assessment);
        checkReleaserMayBeAdjusted(assessment);
    }

    private void checkAssessmentStatusIsSupported(Assessment assessment) {
        if (isNotSupportedStatus(assessment)) {
            throw new ValidationBusinessException(getNotSupportedStatus(assessment));
        }
    }

    private void checkReleaserMayBeAdjusted(Assessment assessment) {
        // The recorded changes are only consulted when the template disallows adjustment; a
        // template with releasersMayBeAdjusted true skips the lookup entirely.
        if (releasersCannotBeAdjusted(assessment)) {
            if (releaserWasModified(assessment)) {
                throw new ValidationBusinessException(getReleasersCannotBeAdjustedMessage(assessment));
            }
        }
    }

    private boolean releaserWasModified(Assessment assessment) {
        // These are the changes already recorded for this assessment, read before the superclass
        // applies the bulk DTO.
        Set<ParticipantChangeRecord> recordedChanges = getService().getRecordedChangesForOneObject(
                assessment);
        // This is true if at least one record touches the releaser role; an empty set of recorded
        // changes yields false and passes the check.
        return Iterables.any(recordedChanges, getReleaserModifiedPredicate());
    }

    private boolean releasersCannotBeAdjusted(Assessment assessment) {
        return !assessment.getTemplate().isReleasersMayBeAdjusted();
    }

    private Predicate<ParticipantChangeRecord> getReleaserModifiedPredicate() {
        return new Predicate<ParticipantChangeRecord>() {
            @Override
            public boolean apply(ParticipantChangeRecord changeRecord) {
                // Either direction counts, so a record that only removes RELEASER from a
                // participant is rejected just like one that adds it.
                if (changeRecord.getAddedRoles().contains(AssessmentParticipantRole.RELEASER)
                        || changeRecord.getRemovedRoles().contains(AssessmentParticipantRole.RELEASER)) {
                    return true;
                }
                return false;
            }
        };
    }

    private boolean isNotSupportedStatus(Assessment assessment) {
        // An assessment is unsupported only when both tests hold; for example, an active
        // assessment fails the first test and an under-review one fails the second, so both are
        // accepted.
        if (AssessmentUtil.isNotActive(assessment) && AssessmentUtil.isNotUnderReview(assessment)) {
            return true;
        }
        return false;
    }

    private TranslatableLabel getReleasersCannotBeAdjustedMessage(Assessment assessment) {
        // The assessment name is substituted into the translated message, so the error identifies
        // which assessment of the bulk selection was rejected.
        return new TranslatableLabel("exception.ris.bulk.edit.participants.assessment.releasers.cannot.be.adjusted")
                .setSubstitutor(new SimpleSubstitutor(assessment.getName()));
    }

    private TranslatableLabel getNotSupportedStatus(Assessment assessment) {
        return new TranslatableLabel("exception.ris.bulk.edit.participants.assessment.status.not.supported")
                .setSubstitutor(new SimpleSubstitutor(assessment.getName()));
    }

}
