/*
 * Validates an evaluation template's master data and whether it has a releaser. Unlike the
 * periodic series validator, an inactive template skips every master-data check, including
 * mandatory fields. For an active one, mandatory fields, scope multiplicities from its rating type
 * and deleted scope entries are checked in that order, each throwing on its first failure.
 * validateReleaser is a separate entry point that queries a participant store supplied by the
 * caller.
 */
package com.dradenor.suite.modules.rating.services.validators;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.MandatoryFieldException;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;

/**
 * Validator for {@link EvaluationTemplate} class
 *
 */

public class EvaTemplateValidator {

	/**
	 * One message covers a deleted entry in any of the three scopes.
	 */
	private static final String SCOPE_HAS_DELETED_OBJECTS = "exception.validation.evaluationTemplate.scope.has.markedAsDeleted.object";

	/**
	 * Field labels passed to the multiplicity helper so its messages can name the scope that
	 * failed.
	 */
	private static final String CATEGORY_LABEL = "formPanel.evaTemplate.scopeMaterialGroups";
	private static final String ORGANIZATION_LABEL = "formPanel.evaTemplate.scopeOrganizations";
	private static final String REGION_LABEL = "formPanel.evaTemplate.scopeRegions";
	private static final String NO_RELEASER_LABEL = "exception.evaluationTemplate.roles.no.releaser.assigned";

	/**
	 * Validate {@link EvaluationTemplate} master data
	 * 
	 * @param evaluationTemplate
	 */
	public void validateMasterData(final EvaluationTemplate evaluationTemplate) throws ValidationBusinessException {
		// A null template throws a NullPointerException before getActive is read.
		Preconditions.checkNotNull(evaluationTemplate);
		if (evaluationTemplate.getActive()) {
			// Mandatory fields come first because validateScope reads getType and uses it with no
			// null check of its own.
			validateMandatoryFields(evaluationTemplate);
			validateScope(evaluationTemplate);
			validateDeletedObjectInScope(evaluationTemplate);
		}
	}

	/**
	 * Check mandatory fields
	 * 
	 * @param evaluationTemplate
	 */

	private void validateMandatoryFields(final EvaluationTemplate evaluationTemplate) {
		// Title, type and questionnaire pointer are required here. The scope collections are not,
		// since their rules come from the multiplicity check. Any one missing value throws a
		// MandatoryFieldException that names no field.
		if (StringUtil.isNullOrBlank(evaluationTemplate.getCode()) || evaluationTemplate.getTitle() == null
				|| evaluationTemplate.getType() == null || evaluationTemplate.getQuestionnairePointer() == null
				|| evaluationTemplate.getEvaluationIntervalTimePeriod() == null
				|| evaluationTemplate.getEndOfPeriodicity() == null
				|| evaluationTemplate.getCreateIntervalTimePeriod() == null
				|| evaluationTemplate.getEvaluationIntervalTimePeriod() == null
				|| evaluationTemplate.getReleaseIntervalTimePeriod() == null
		) {
			throw new MandatoryFieldException();
		}
	}

	/**
	 * Verify inputted scope
	 * 
	 * @param evaluationTemplate
	 */

	private void validateScope(final EvaluationTemplate evaluationTemplate) {
		// Non-null here because validateMandatoryFields ran first and rejects a missing type.
		final RatingType type = evaluationTemplate.getType();
		// Passes false as the last argument for all three scopes, unlike the true used by
		// EvaSeriesValidator. No supplier scope is checked at template level.
		EvaValidatorUtil.validateScopeMultiplicity(evaluationTemplate.getScopeMaterialGroups(),
				type.getCategoryMultiplicity(), CATEGORY_LABEL, false);
		EvaValidatorUtil.validateScopeMultiplicity(evaluationTemplate.getScopeOrganizations(),
				type.getOrganizationMultiplicity(), ORGANIZATION_LABEL, false);
		EvaValidatorUtil.validateScopeMultiplicity(evaluationTemplate.getScopeRegions(), type.getRegionMultiplicity(),
				REGION_LABEL, false);
	}

	/**
	 * Verify inputted scope for marked as deleted objects
	 * 
	 * @param evaluationTemplate
	 */

	private void validateDeletedObjectInScope(final EvaluationTemplate evaluationTemplate) {
		// The || short-circuits, so regions and material groups are inspected only while no
		// earlier scope matched.
		if (EvaValidatorUtil.hasDeletedObjectInScope(evaluationTemplate.getScopeOrganizations())
				|| EvaValidatorUtil.hasDeletedObjectInScope(evaluationTemplate.getScopeRegions())
				|| EvaValidatorUtil.hasDeletedObjectInScope(evaluationTemplate.getScopeMaterialGroups())) {
			throw new ValidationBusinessException(new TranslatableLabel(SCOPE_HAS_DELETED_OBJECTS));
		}
	}

	/**
	 * Validate availability of any assigned releaser
	 * 
	 * @param template
	 * @param participantStatefulService
	 */
	public void validateReleaser(final EvaluationTemplate template, final IParticipantStoreStatefulService participantStatefulService) {
		// A releaser is required only for an active template whose releasers may not be adjusted.
		// In any other case the check is skipped.
		if (template.getActive() && !template.isReleasersMayBeAdjusted()) {
			// Passes when the store holds any participant matched by the top-level-user RELEASER
			// filter from ParticipantsWalkerBuilder. With none, the release fails with
			// NO_RELEASER_LABEL.
			if (!participantStatefulService.has(ParticipantsWalkerBuilder.isTopLevelUserHasRoleFilter(EvaRatingParticipantRole.RELEASER))) {
				throw new ValidationBusinessException(new TranslatableLabel(NO_RELEASER_LABEL));
			}
		}
	}
}
