/*
 * Validates a periodic rating template's master data in a fixed order. Mandatory fields are always
 * checked; scope multiplicities and deleted scope entries are checked only while the series is
 * active. Each check throws on the first failure: MandatoryFieldException for missing fields,
 * ValidationBusinessException for scope problems. Callers therefore see one error at a time.
 * Category, organization and region rules come from the rating type of the linked evaluation
 * template, while suppliers are always ONE_MANDATORY.
 */
package com.dradenor.suite.modules.rating.services.validators;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.MandatoryFieldException;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;

/**
 * Validator for {@link PeriodicRatingTemplate} class
 *
 */

public class EvaSeriesValidator {

    /**
     * Error keys for deleted scope entries. Suppliers have their own message, and the other scopes
     * share one.
     */
    private static final String SCOPE_HAS_DELETED_OBJECTS = "exception.validation.ratingTemplate.scope.has.markedAsDeleted.object";
    private static final String SUPPLIER_MARKED_AS_DELETED = "exception.validation.ratingTemplate.supplier.deleted";

    /**
     * Field labels passed to the multiplicity helper so its messages can name the scope that
     * failed.
     */
    private static final String SUPPLIER_LABEL = "subtab.evaPeriodicRating.masterData.generalInfoContainer.supplier";
    private static final String CATEGORY_LABEL = "subtab.evaPeriodicRating.masterData.generalInfoContainer.categories";
    private static final String ORGANIZATION_LABEL = "subtab.evaPeriodicRating.masterData.generalInfoContainer.organizations";
    private static final String REGION_LABEL = "subtab.evaPeriodicRating.masterData.generalInfoContainer.regions";

    /**
     * Validate {@link PeriodicRatingTemplate} master data
     *
     * @param periodicRatingTemplate
     */
    public void validateMasterData(final PeriodicRatingTemplate periodicRatingTemplate) throws ValidationBusinessException {
        // A null template fails fast with Guava's NullPointerException instead of a business
        // exception.
        Preconditions.checkNotNull(periodicRatingTemplate);
        // Runs before the active check, so even an inactive series needs every mandatory field.
        // validateScope relies on this step having confirmed a non-null evaluation template.
        validateMandatoryFields(periodicRatingTemplate);
        if (periodicRatingTemplate.isSeriaActive()) {
            validateScope(periodicRatingTemplate);
            validateDeletedObjectInScope(periodicRatingTemplate);
        }
    }

    /**
     * Validate mandatory fields
     *
     * @param periodicRatingTemplate
     */

    private void validateMandatoryFields(final PeriodicRatingTemplate periodicRatingTemplate) {
        // Suppliers must be non-null and non-empty here, before any multiplicity rule applies. Any
        // one missing value throws a MandatoryFieldException that names no field.
        if (StringUtil.isNullOrBlank(periodicRatingTemplate.getCode()) || periodicRatingTemplate.getEvaluationTemplate() == null
                || periodicRatingTemplate.getScopeSuppliers() == null || periodicRatingTemplate.getScopeSuppliers().isEmpty()
                || periodicRatingTemplate.getStartDate() == null || periodicRatingTemplate.getEvaluationIntervalTimePeriod() == null
                || periodicRatingTemplate.getEndOfPeriodicity() == null || periodicRatingTemplate.getCreateIntervalTimePeriod() == null
                || periodicRatingTemplate.getEvaluationIntervalTimePeriod() == null || periodicRatingTemplate.getReleaseIntervalTimePeriod() == null) {
            throw new MandatoryFieldException();
        }
    }

    /**
     * Verify inputted scope
     */
    private void validateScope(final PeriodicRatingTemplate periodicRatingTemplate) {
        final RatingType type = periodicRatingTemplate.getEvaluationTemplate().getType();
        // The last argument is true for every scope here, while EvaTemplateValidator passes false
        // to the same helper.
        EvaValidatorUtil.validateScopeMultiplicity(periodicRatingTemplate.getScopeSuppliers(), Multiplicity.ONE_MANDATORY, SUPPLIER_LABEL, true);
        EvaValidatorUtil.validateScopeMultiplicity(periodicRatingTemplate.getScopeMaterialGroups(), type.getCategoryMultiplicity(), CATEGORY_LABEL, true);
        EvaValidatorUtil.validateScopeMultiplicity(periodicRatingTemplate.getScopeOrganizations(), type.getOrganizationMultiplicity(), ORGANIZATION_LABEL, true);
        // Each call may throw, so the first failing scope stops the rest, in the order suppliers,
        // categories, organizations, regions.
        EvaValidatorUtil.validateScopeMultiplicity(periodicRatingTemplate.getScopeRegions(), type.getRegionMultiplicity(), REGION_LABEL, true);
    }

    /**
     * Verify inputted scope for marked as deleted objects
     *
     * @param periodicRatingTemplate
     */

    private void validateDeletedObjectInScope(final PeriodicRatingTemplate periodicRatingTemplate) {
        // Deleted suppliers are checked first and get their own message. Organizations, regions
        // and material groups then share one message, in that short-circuit order.
        if (EvaValidatorUtil.hasDeletedObjectInScope(periodicRatingTemplate.getScopeSuppliers())) {
            throw new ValidationBusinessException(new TranslatableLabel(SUPPLIER_MARKED_AS_DELETED));
        } else if (EvaValidatorUtil.hasDeletedObjectInScope(periodicRatingTemplate.getScopeOrganizations())
                || EvaValidatorUtil.hasDeletedObjectInScope(periodicRatingTemplate.getScopeRegions())
                || EvaValidatorUtil.hasDeletedObjectInScope(periodicRatingTemplate.getScopeMaterialGroups())) {
            throw new ValidationBusinessException(new TranslatableLabel(SCOPE_HAS_DELETED_OBJECTS));
        }
    }
}
