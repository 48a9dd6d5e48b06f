/*
 * Bulk participant update for periodic assessment templates: a template flagged as deleted is
 * rejected with a ValidationBusinessException naming it, otherwise the inherited participant
 * processing runs and the template is then written through the injected Updator.
 */
package com.dradenor.suite.modules.qlf.services.bulkactions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.participant.decomposed.bulk.BulkUpdateParticipantsActionService;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.dto.BulkParticipantsDto;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;

public class BulkQLFUpdateAssessmentSeriaParticipantsActionService extends BulkUpdateParticipantsActionService {

    @Operator(PeriodicAssessmentTemplate.class)
    Updator<PeriodicAssessmentTemplate> assessmentSeriaUpdater;

    private static final String EXCEPTION_SERIA_MARKED_AS_DELETED = "qlf.bulk.edit.participants.exception.seria.deleted";

    @Override
    public void processBulkObject(IParticipantsSupport seria, BulkParticipantsDto bulkDTO) {
        // The deletion check comes before the inherited processing, so a deleted template throws
        // before that processing or the update runs.
        checkSeriaNotDeleted((PeriodicAssessmentTemplate) seria);
        super.processBulkObject(seria, bulkDTO);
        // Runs after the inherited processing on the same object, so the update sees whatever that
        // processing changed.
        assessmentSeriaUpdater.update((PeriodicAssessmentTemplate) seria);
    }

    private void checkSeriaNotDeleted(PeriodicAssessmentTemplate seria) {
        if (seria.isDeleteFlag()) {
            throw new ValidationBusinessException(new TranslatableLabel(EXCEPTION_SERIA_MARKED_AS_DELETED)
                    .setSubstitutor(new SimpleSubstitutor(seria.getName())));
        }
    }

}
