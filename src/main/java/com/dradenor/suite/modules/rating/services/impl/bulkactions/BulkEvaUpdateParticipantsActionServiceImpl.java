/*
 * Runs the bulk participant edit for ratings. Before the batch, each selected rating's status is
 * checked against an injected list, and its "editParticipants" task permission is checked. Then,
 * for each rating, recorded role changes are checked against the template's releaser rule, the
 * parent class applies the update, and the task facade is notified. The injected status list and
 * services are shared state and must be set through the setters before use.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.participant.decomposed.bulk.BulkUpdateParticipantsActionService;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.dto.BulkParticipantsDto;
import com.dradenor.suite.modules.participant.decomposed.service.ParticipantChangeRecord;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.BulkActionRatingTaskServiceFacade;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessage;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class BulkEvaUpdateParticipantsActionServiceImpl extends BulkUpdateParticipantsActionService<Rating> {

    /**
     * Statuses in which a rating may be edited in bulk. It is injected and read back through
     * getCorrectRatingStatusList.
     */
    private List<InquiryStatus> correctStatusList;

    private BulkActionRatingTaskServiceFacade bulkActionRatingTaskServiceFacade;

    private BulkActionEvaluateUtilService bulkActionEvaluateUtilService;

    /**
     * The lower-cased status is appended to this prefix, so a status printing as DRAFT gives the
     * key "bulk.evaluation.participants.exception.rating.draft".
     */
    private static final String WARNING_PREFIX = "bulk.evaluation.participants.exception.rating.";

    private static final String EXCEPTION_RELEASERS_CANNOT_BE_ADJUSTED =
        "bulk.evaluation.participants.exception.rating.releasers.cannot.be.adjusted";

    @Override
    @Transactional
    public void processBulkObject(Rating rating, BulkParticipantsDto bulkDTO) {
        // Changes are read before the parent call, so the releaser check sees them before they are
        // applied. The exception is unchecked, so under @Transactional a rejected rating rolls
        // back with nothing written.
        Set<ParticipantChangeRecord> changeRecords = getService().getRecordedChangesForOneObject(rating);
        checkReleaserMayBeAdjusted(rating, changeRecords);
        super.processBulkObject(rating, bulkDTO);
        // Runs only after the parent has applied this rating's participant changes.
        bulkActionRatingTaskServiceFacade.editParticipantManageAction(rating);
    }

    public void setBulkActionRatingTaskServiceFacade(BulkActionRatingTaskServiceFacade bulkActionRatingTaskServiceFacade) {
        this.bulkActionRatingTaskServiceFacade = bulkActionRatingTaskServiceFacade;
    }

    /**
     * A wrong status does not throw. It adds one ERROR message naming the rating, and the loop
     * goes on. The permission check runs for every rating, including those already flagged. Every
     * object must be a Rating, or the cast fails.
     */
    public void validateInputObjects(Set<IParticipantsSupport> iDomainObjects, List<FeedbackMessage> warnings) {
        for (IParticipantsSupport iDomainObject : iDomainObjects) {
            Rating rating = (Rating) iDomainObject;
            boolean isCorrenct = isValidRating(rating);
            if (!isCorrenct) {
                FeedbackMessage feedbackMessage =
                    new FeedbackMessage(new TranslatableLabel(WARNING_PREFIX + rating.getStatus().toString().toLowerCase())
                        .setSubstitutor(new SimpleSubstitutor(rating.getName())), FeedbackMessage.Level.ERROR);
                warnings.add(feedbackMessage);
            }
            bulkActionEvaluateUtilService.checkParticipateTaskPermission(rating, "editParticipants");
        }
    }

    /**
     * Scans the list and compares with equals. If the list is empty, every rating is invalid.
     */
    private boolean isValidRating(Rating rating) {
        boolean isCorrenct = false;
        for (InquiryStatus validStatus : getCorrectRatingStatusList()) {
            if (validStatus.equals(rating.getStatus())) {
                isCorrenct = true;
                break;
            }
        }
        return isCorrenct;
    }

    // Rejects any added or removed releaser when the template forbids adjusting releasers.
    private void checkReleaserMayBeAdjusted(Rating rating, Set<ParticipantChangeRecord> changeRecords) {
        // With no template there is no releaser restriction, so every change passes.
        if (rating.getEvaluationTemplate() == null) {
            return;
        }
        boolean releasersMayBeAdjusted = rating.getEvaluationTemplate().isReleasersMayBeAdjusted();
        if (releasersMayBeAdjusted) {
            return;
        }
        // The first record that adds or removes RELEASER aborts the whole rating. Changes to any
        // other role pass.
        for (ParticipantChangeRecord changeRecord : changeRecords) {
            if (changeRecord.getAddedRoles().contains(EvaRatingParticipantRole.RELEASER) ||
                changeRecord.getRemovedRoles().contains(EvaRatingParticipantRole.RELEASER)) {
                throw new ValidationBusinessException(new TranslatableLabel(EXCEPTION_RELEASERS_CANNOT_BE_ADJUSTED)
                    .setSubstitutor(new SimpleSubstitutor(rating.getName())));
            }
        }
    }

    @Required
    public void setCorrectStatusList(List<InquiryStatus> correctStatusList) {
        this.correctStatusList = correctStatusList;
    }

    @Required
    public void setBulkActionEvaluateUtilService(BulkActionEvaluateUtilService bulkActionEvaluateUtilService) {
        this.bulkActionEvaluateUtilService = bulkActionEvaluateUtilService;
    }

    /**
     * Returns the injected list itself, not a copy.
     */
    public List<InquiryStatus> getCorrectRatingStatusList() {
        return correctStatusList;
    }

}
