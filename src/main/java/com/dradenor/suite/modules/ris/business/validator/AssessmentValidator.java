/*
 * Enforces two checkpoints in an assessment's life. Saving a draft only rejects scope entries
 * whose master data was deleted, while starting runs the full scope check and then the participant
 * checks. Scope data is extracted afresh from the assessment on each call by the injected
 * extractor and handed to the injected scope validator. Every check throws on its first failure,
 * so the caller sees one error at a time.
 */
package com.dradenor.suite.modules.ris.business.validator;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.ris.domain.participants.AssessmentParticipantRole;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.util.scope.ScopeData;
import com.dradenor.suite.modules.ris.util.scope.ScopeDataExtractor;

import org.springframework.beans.factory.annotation.Required;

/**
 * Validates an assessment: a draft may be saved with an incomplete scope, but not with deleted
 * master data in it; to start, its scope must also meet the multiplicities of its type and it
 * needs a responsible, and a releaser unless its template releases automatically.
 */
public class AssessmentValidator {

    private ScopeDataValidator scopeDataValidator;

    private ScopeDataExtractor scopeDataExtractor;

    public void validateOnDraftSave(final Assessment assessment) {
        scopeDataValidator.validateForDeletedEntities(scopeDataExtractor.extract(assessment));
    }

    public void validateOnStart(final Assessment assessment, final IParticipantStoreStatefulService participantService) {
        validateScope(assessment);
        // Runs after the scope checks, so a start with both a bad scope and no responsible reports
        // the scope error.
        validateParticipants(participantService);
        // A releaser is required when the template is null or not set to auto-release. For
        // example, a template with autoRelease true skips this check, while a missing template
        // still demands a releaser.
        if ((assessment.getTemplate() == null || !assessment.getTemplate().isAutoRelease())
                && !participantService.has(ParticipantsWalkerBuilder.isTopLevelUserHasRoleFilter(AssessmentParticipantRole.RELEASER))) {
            throw new ValidationBusinessException(new TranslatableLabel("exception.ris.no.releaser.assigned"));
        }
    }

    public void validateScope(final Assessment assessment) {
        final ScopeData scopeData = scopeDataExtractor.extract(assessment);
        scopeDataValidator.validateForDeletedEntities(scopeData);
        scopeDataValidator.validateScopeMultiplicity(scopeData, assessment.getType());
    }

    public void validateParticipants(final IParticipantStoreStatefulService participantService) {
        if (!participantService.has(ParticipantsWalkerBuilder.isTopLevelUserHasRoleFilter(AssessmentParticipantRole.RESPONSIBLE))) {
            throw new ValidationBusinessException(new TranslatableLabel("exception.ris.no.responsible.assigned"));
        }
    }

    /**
     * Both collaborators must be set before any validate method is called; neither one has a
     * fallback.
     */
    @Required
    public void setScopeDataValidator(final ScopeDataValidator scopeDataValidator) {
        this.scopeDataValidator = scopeDataValidator;
    }

    @Required
    public void setScopeDataExtractor(final ScopeDataExtractor scopeDataExtractor) {
        this.scopeDataExtractor = scopeDataExtractor;
    }
}
