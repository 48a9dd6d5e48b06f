/*
 * Validates a strategic importance record every time it is called, in three ordered steps:
 * mandatory fields, scope multiplicities, then deleted entries in the scopes. The supplier scope
 * must have exactly one mandatory entry. The material group, organization and region scopes must
 * match the multiplicities of the record's type, and mandatory scopes are enforced. Each step
 * throws on its first violation, so the caller sees one error at a time.
 */
package com.dradenor.suite.modules.sti.services.validators;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.MandatoryFieldException;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.type.StiType;

/**
 * Validates a master data before it is saved into the database.
 */
public class StrategicImportanceValidator {
    /**
     * This is the same message key that StiTemplateValidator uses for deleted scope entries.
     */
    private static final String SCOPE_HAS_DELETED_OBJECTS = "exception.validation.evaluationTemplate.scope.has.markedAsDeleted.object";
    private static final String SUPPLIER_MARKED_AS_DELETED = "exception.validation.rating.supplier.deleted";

    /** The Label Constants are used only for error messages */
    private static final String SUPPLIER_LABEL = "formPanel.strategicImportance.supplier";
    /**
     * Like the other label keys, this is translated by StiValidatorUtil.getTranslation and placed
     * into multiplicity messages as the "label" value.
     */
    private static final String CATEGORY_LABEL = "formPanel.strategicImportance.scopeMaterialGroups";
    private static final String ORGANIZATION_LABEL = "formPanel.strategicImportance.scopeOrganizations";
    private static final String REGION_LABEL = "formPanel.strategicImportance.scopeRegions";

    /**
     * Validates a master data before it is saved into the database.
     * 
     * @see #validateMandatoryFields(StrategicImportance)
     *
     * @param strategicImportance
     *            The StrategicImportance which will validated
     * @throws ValidationBusinessException
     *             on Exception during validate process
     */
    public void validateMasterData(final StrategicImportance strategicImportance) throws ValidationBusinessException {
        Preconditions.checkNotNull(strategicImportance);

        // The order matters: once mandatory fields pass, suppliers are known to be non-null and
        // non-empty before the scope checks read them.
        validateMandatoryFields(strategicImportance);
        validateScope(strategicImportance);
        validateDeletedObjectInScope(strategicImportance);
    }

    private void validateMandatoryFields(final StrategicImportance strategicImportance) {
        // A null or empty supplier scope fails here with MandatoryFieldException, before it could
        // reach the multiplicity messages.
        if (StringUtil.isNullOrBlank(strategicImportance.getCode()) || strategicImportance.getTemplate() == null
                || strategicImportance.getScopeSuppliers() == null || strategicImportance.getScopeSuppliers().isEmpty()) {
            throw new MandatoryFieldException();
        }
    }

    private void validateScope(final StrategicImportance strategicImportance) {
        final StiType type = strategicImportance.getType();

        // Suppliers are already known to be non-empty here, so for this scope only the "none" or
        // "single" branch of validateScopeMultiplicity can fail. With two suppliers, for example,
        // the single branch applies if ONE_MANDATORY reports single.
        StiValidatorUtil.validateScopeMultiplicity(strategicImportance.getScopeSuppliers(), Multiplicity.ONE_MANDATORY, SUPPLIER_LABEL,
                StiValidatorUtil.CHECK_MANDATORY);

        // CHECK_MANDATORY makes a null or empty scope fail whenever the type marks it mandatory.
        // StiTemplateValidator skips that check by passing IGNORE_MANDATORY.
        StiValidatorUtil.validateScopeMultiplicity(strategicImportance.getScopeMaterialGroups(), type.getCategoryMultiplicity(),
                CATEGORY_LABEL, StiValidatorUtil.CHECK_MANDATORY);
        StiValidatorUtil.validateScopeMultiplicity(strategicImportance.getScopeOrganizations(), type.getOrganizationMultiplicity(),
                ORGANIZATION_LABEL, StiValidatorUtil.CHECK_MANDATORY);
        StiValidatorUtil.validateScopeMultiplicity(strategicImportance.getScopeRegions(), type.getRegionMultiplicity(), REGION_LABEL,
                StiValidatorUtil.CHECK_MANDATORY);
    }

    private void validateDeletedObjectInScope(final StrategicImportance strategicImportance) {
        // Suppliers are checked on their own first, so a deleted supplier gets its own message and
        // takes precedence over deleted organizations, regions or material groups.
        if (StiValidatorUtil.hasDeletedObjectInScope(strategicImportance.getScopeSuppliers())) {

            throw new ValidationBusinessException(new TranslatableLabel(SUPPLIER_MARKED_AS_DELETED));
        }
        // The || short-circuits and the three scopes share one message, so the error does not say
        // which scope held the deleted entry.
        if (StiValidatorUtil.hasDeletedObjectInScope(strategicImportance.getScopeOrganizations())
                || StiValidatorUtil.hasDeletedObjectInScope(strategicImportance.getScopeRegions())
                || StiValidatorUtil.hasDeletedObjectInScope(strategicImportance.getScopeMaterialGroups())) {
            throw new ValidationBusinessException(new TranslatableLabel(SCOPE_HAS_DELETED_OBJECTS));
        }
    }
}
