/*
 * Validates a Rating's master data and its participant assignments. validateMasterData runs four
 * checks in fixed order: mandatory fields, time frame, scope multiplicities, then deleted entities
 * in scope, and the first failure throws and ends the run. The participant checks build a role
 * configuration adapted to the rating from the injected participant store service and clear the
 * read-only flag on the evaluator and coordinator roles. They then hand the rating and chosen role
 * definitions to the participant validator to detect deleted participants. Neither field is
 * assigned in this class, so both must be populated by the framework annotations before use.
 */
package com.dradenor.suite.modules.rating.services.validators;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.MapBasedSubstitutor;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.MandatoryFieldException;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.BaseParticipant;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantValidator;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.VolumeScopingMethod;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class RatingValidator {

    /**
     * Message keys for the errors raised directly by this class.
     */
    private static final String SUPPLIER_MARKED_AS_DELETED = "exception.validation.rating.supplier.deleted";
    private static final String SCOPE_HAS_DELETED_OBJECTS = "exception.validation.rating.scope.has.markedAsDeleted.object";
    private static final String WRONG_TIME_RANGE = "exception.timeFrame.wrongTimeRange";

    /**
     * Field label keys, translated and put into messages so the user sees which field failed.
     */
    private static final String SUPPLIER_LABEL = "subtab.evaRating.masterData.generalInfoContainer.supplier";
    private static final String CATEGORY_LABEL = "subtab.evaRating.masterData.generalInfoContainer.categories";
    private static final String ORGANIZATION_LABEL = "subtab.evaRating.masterData.generalInfoContainer.organizations";
    private static final String REGION_LABEL = "subtab.evaRating.masterData.generalInfoContainer.regions";
    private static final String VOLUME_LABEL = "subtab.evaRating.masterData.generalInfoContainer.volume";
    private static final String VALID_FROM_LABEL = "subtab.evaRating.masterData.time.scopeFrom";
    private static final String VALID_TO_LABEL = "subtab.evaRating.masterData.time.scopeTo";

    /**
     * Used by both participant checks; never assigned here, so it depends on whatever processes
     * the Operator annotation.
     */
    @Operator(BaseParticipant.class)
    private IParticipantValidator participantValidator;

    /**
     * Store service selected by bean name; supplies the role definition template and the adapter
     * that tailors it to a rating.
     */
    @Autowired
    @Qualifier("ratingParticipantStoreService")
    private IParticipantStoreStatefulService participantStoreStatefulService;

    /**
     * Order matters: validateMandatoryFields guarantees the evaluation template and both scope
     * dates are non-null, which validateTimeFrame (compareTo on the end date) and validateScope
     * (getEvaluationTemplate().getType()) rely on. A null rating fails at once in Preconditions
     * with NullPointerException.
     */
    public void validateMasterData(Rating rating) throws ValidationBusinessException {
        Preconditions.checkNotNull(rating);
        validateMandatoryFields(rating);
        validateTimeFrame(rating);
        validateScope(rating);
        validateDeletedObjectInScope(rating);
    }

    private void validateMandatoryFields(Rating rating) {
        // A blank code counts as missing and suppliers must be non-empty; any failure raises the
        // same MandatoryFieldException without naming the field.
        if (StringUtil.isNullOrBlank(rating.getCode())
                || rating.getEvaluationTemplate() == null
                || rating.getScopeSuppliers() == null
                || rating.getScopeSuppliers().isEmpty()
                || rating.getScopeFrom() == null
                || rating.getScopeTo() == null) {

            throw new MandatoryFieldException();
        }
    }

    private void validateTimeFrame(Rating rating) {
        Date fromDate = rating.getScopeFrom();
        Date toDate = rating.getScopeTo();
        if (fromDate != null) {
            // Only a start strictly after the end fails; equal dates pass. Example: a start one
            // day after the end gives a positive compareTo and throws, with the translated From
            // and To labels filled positionally into the message.
            if (fromDate.compareTo(toDate) > 0) {
                throw new ValidationBusinessException(
                        new TranslatableLabel(WRONG_TIME_RANGE)
                                .setSubstitutor(
                                        new SimpleSubstitutor(
                                                new Object[]{
                                                        EvaValidatorUtil.getTranslation(VALID_FROM_LABEL),
                                                        EvaValidatorUtil.getTranslation(VALID_TO_LABEL)
                                                }
                                        )
                                )
                );
            }
        }
    }

    private void validateScope(Rating rating) {
        // The evaluation template's type decides the multiplicity for categories, organizations
        // and regions and the scoping method for volume. Example: a type whose region multiplicity
        // reports isNone, on a rating with one region, throws the none message naming regions.
        RatingType type = rating.getEvaluationTemplate().getType();

        // Suppliers are checked against a fixed multiplicity, not one from the type.
        EvaValidatorUtil.validateScopeMultiplicity(
                rating.getScopeSuppliers(),
                Multiplicity.ONE_MANDATORY,
                SUPPLIER_LABEL,
                EvaValidatorUtil.CHECK_MANDATORY);

        EvaValidatorUtil.validateScopeMultiplicity(
                rating.getScopeMaterialGroups(),
                type.getCategoryMultiplicity(),
                CATEGORY_LABEL,
                EvaValidatorUtil.CHECK_MANDATORY);

        EvaValidatorUtil.validateScopeMultiplicity(
                rating.getScopeOrganizations(),
                type.getOrganizationMultiplicity(),
                ORGANIZATION_LABEL,
                EvaValidatorUtil.CHECK_MANDATORY);

        EvaValidatorUtil.validateScopeMultiplicity(
                rating.getScopeRegions(),
                type.getRegionMultiplicity(),
                REGION_LABEL,
                EvaValidatorUtil.CHECK_MANDATORY);

        // Volume is a single nullable value rather than a collection, so it has its own check.
        validateVolumeMultiplicity(
                rating.getVolume(),
                type.getVolumeScopingMethod(),
                VOLUME_LABEL);

    }

    /**
     * Mirrors the mandatory and none branches of validateScopeMultiplicity for one value and
     * reuses their message keys. Any other scoping method, or a null one, accepts any volume; a
     * zero volume counts as present.
     */
    private void validateVolumeMultiplicity(final BigDecimal volume,
                                            final VolumeScopingMethod volumeScopingMethod,
                                            final String label) {
        if (VolumeScopingMethod.MANUAL_MANDATORY.equals(volumeScopingMethod) && volume == null) {
            throw new ValidationBusinessException(
                    new TranslatableLabel(EvaValidatorUtil.SCOPE_MULTIPLICITY_MANDATORY)
                            .setSubstitutor(
                                    new MapBasedSubstitutor(
                                            MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                                            new String[]{"label", EvaValidatorUtil.getTranslation(label)}
                                    )
                            )
            );
        } else if (VolumeScopingMethod.NONE.equals(volumeScopingMethod) && volume != null) {
            throw new ValidationBusinessException(
                    new TranslatableLabel(EvaValidatorUtil.SCOPE_MULTIPLICITY_NONE)
                            .setSubstitutor(
                                    new MapBasedSubstitutor(
                                            MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                                            new String[]{"label", EvaValidatorUtil.getTranslation(label)}
                                    )
                            )
            );
        }
    }

    /**
     * Suppliers are checked first with their own message, so a deleted supplier is reported even
     * when other scopes also hold deleted entries. The other three scopes share one message, and
     * the || stops at the first scope that has a hit.
     */
    private void validateDeletedObjectInScope(Rating rating) {
        if (EvaValidatorUtil.hasDeletedObjectInScope(rating.getScopeSuppliers())) {
            throw new ValidationBusinessException(new TranslatableLabel(SUPPLIER_MARKED_AS_DELETED));
        }
        if (EvaValidatorUtil.hasDeletedObjectInScope(rating.getScopeOrganizations())
                || EvaValidatorUtil.hasDeletedObjectInScope(rating.getScopeRegions())
                || EvaValidatorUtil.hasDeletedObjectInScope(rating.getScopeMaterialGroups())) {
            throw new ValidationBusinessException(new TranslatableLabel(SCOPE_HAS_DELETED_OBJECTS));
        }
    }

    /**
     * Checks every role definition in the adapted configuration, not only the special roles.
     */
    public void validateParticipants(Rating rating ) {
        ParticipantsConfiguration participantsConfiguration = prepareConfiguration(rating);
        participantValidator.validateDeletedParticipantExists(rating, participantsConfiguration.getDefinitions(), true);
    }

    /**
     * Limits the check to the evaluator and, when configured, the coordinator. The evaluator is
     * added without a null test because prepareConfiguration already dereferences it.
     */
    public void validateSpecialParticipantsOnly(Rating rating) {
        ParticipantsConfiguration participantsConfiguration = prepareConfiguration(rating);
        ParticipantRoleDefinition evaluatorRoleDefinition = participantsConfiguration.findRoleDefinition(EvaRatingParticipantRole.EVALUATOR);
        ParticipantRoleDefinition coordinatorRoleDefinition = participantsConfiguration.findRoleDefinition(EvaRatingParticipantRole.COORDINATOR);
        List<ParticipantRoleDefinition> specialParticipantDefinitions = new ArrayList<>();
        specialParticipantDefinitions.add(evaluatorRoleDefinition);
        if (coordinatorRoleDefinition != null) {
            specialParticipantDefinitions.add(coordinatorRoleDefinition);
        }
        participantValidator.validateDeletedParticipantExists(rating, specialParticipantDefinitions, true);
    }

    /**
     * Takes the template returned by the store service, lets the store's adapter tailor it to this
     * rating, then edits that same object before returning it, so callers see the unlocked roles.
     * The evaluator definition must exist; the coordinator may be absent.
     */
    private ParticipantsConfiguration prepareConfiguration(Rating rating) {
        ParticipantsConfiguration participantsConfiguration = participantStoreStatefulService.getSupportedRoleDefinitionTemplateCopy();
        participantStoreStatefulService.getRoleConfigurationAdapter().adaptConfiguration(rating, participantsConfiguration);
        ParticipantRoleDefinition evaluatorRoleDefinition = participantsConfiguration.findRoleDefinition(EvaRatingParticipantRole.EVALUATOR);
        ParticipantRoleDefinition coordinatorRoleDefinition = participantsConfiguration.findRoleDefinition(EvaRatingParticipantRole.COORDINATOR);
        //in this case we need to make it
        //possible to select coordinator
        //and evaluator
        evaluatorRoleDefinition.setReadOnly(false);
        if (coordinatorRoleDefinition != null) {
            coordinatorRoleDefinition.setReadOnly(false);
        }
        return participantsConfiguration;
    }
}
