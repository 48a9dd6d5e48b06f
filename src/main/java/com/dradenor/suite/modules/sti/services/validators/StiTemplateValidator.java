package com.dradenor.suite.modules.sti.services.validators;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.MandatoryFieldException;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;
import com.dradenor.suite.modules.sti.domain.type.StiType;

/**
 * Validates a master data before it is saved into the database.
 */
public class StiTemplateValidator {
    private static final String SCOPE_HAS_DELETED_OBJECTS = "exception.validation.evaluationTemplate.scope.has.markedAsDeleted.object";

    /** The Label Constants are used only for error messages */
    private static final String CATEGORY_LABEL = "formPanel.stiTemplate.scopeMaterialGroups";
    private static final String ORGANIZATION_LABEL = "formPanel.stiTemplate.scopeOrganizations";
    private static final String REGION_LABEL = "formPanel.stiTemplate.scopeRegions";

    /**
     * Validates a master data before it is saved into the database.
     * 
     * @see #validateMandatoryFields(StiTemplate)
     *
     * @param stiTemplate
     *            The StiTemplate which will validated
     * @throws ValidationBusinessException
     *             on Exception during validate process
     */
    public void validateMasterData(final StiTemplate stiTemplate) throws ValidationBusinessException {
        Preconditions.checkNotNull(stiTemplate);

        // Inactive templates skip every check, so they may be saved with missing fields or a scope
        // that breaks the multiplicity rules.
        if (stiTemplate.isActive()) {
            // Mandatory fields go first because validateScope dereferences the type; a null type
            // would otherwise fail with a NullPointerException rather than a
            // MandatoryFieldException.
            validateMandatoryFields(stiTemplate);
            validateScope(stiTemplate);
            validateDeletedObjectInScope(stiTemplate);
        }
    }

    private void validateMandatoryFields(final StiTemplate stiTemplate) {
        if (StringUtil.isNullOrBlank(stiTemplate.getCode()) || stiTemplate.getTitle() == null || stiTemplate.getType() == null
                || stiTemplate.getQuestionnairePointer() == null) {
            throw new MandatoryFieldException();
        }
    }

    private void validateScope(final StiTemplate stiTemplate) {
        final StiType type = stiTemplate.getType();

        // Mandatory scopes are ignored for templates, so an empty scope always passes here; only
        // the none and single limits are enforced. For example, a single multiplicity with two
        // regions fails.
        StiValidatorUtil.validateScopeMultiplicity(stiTemplate.getScopeMaterialGroups(), type.getCategoryMultiplicity(), CATEGORY_LABEL,
                StiValidatorUtil.IGNORE_MANDATORY);
        StiValidatorUtil.validateScopeMultiplicity(stiTemplate.getScopeOrganizations(), type.getOrganizationMultiplicity(),
                ORGANIZATION_LABEL, StiValidatorUtil.IGNORE_MANDATORY);
        StiValidatorUtil.validateScopeMultiplicity(stiTemplate.getScopeRegions(), type.getRegionMultiplicity(), REGION_LABEL,
                StiValidatorUtil.IGNORE_MANDATORY);
    }

    /**
     * Whether a {@link MasterDataEntity} in the scope of the template has deleted objects. The template columns are:
     * <ul>
     * <li>OrganizationalUnit</li>
     * <li>MaterialGroup</li>
     * <li>Region</li>
     * </ul>
     * 
     * @param stiTemplate
     *            the template
     * @throws ValidationBusinessException
     *             if objects are deleted
     */
    private void validateDeletedObjectInScope(final StiTemplate stiTemplate) {
        // All three scope kinds share one message, so the error does not say which scope holds the
        // deleted entry. A null scope counts as having no deleted entries.
        if (StiValidatorUtil.hasDeletedObjectInScope(stiTemplate.getScopeOrganizations())
                || StiValidatorUtil.hasDeletedObjectInScope(stiTemplate.getScopeRegions())
                || StiValidatorUtil.hasDeletedObjectInScope(stiTemplate.getScopeMaterialGroups())) {
            throw new ValidationBusinessException(new TranslatableLabel(SCOPE_HAS_DELETED_OBJECTS));
        }
    }
}
