/*
 * Checks a measure and its scope one rule at a time. Each public check returns an
 * MctValidationResult that starts valid and is marked invalid with an error string when its rule
 * fails, so callers can run any subset in any order and gather the results. Failures from the
 * unique-code validator and the participant validator are caught and turned into results; other
 * exceptions propagate. Scope checks read organizations, categories, suppliers and regions from an
 * IFullScopeSupports, and the multiplicity checks compare those collections with the types its
 * scope configurator returns. The participant checks need the role definitions to be set through
 * the setter first.
 */
package com.dradenor.suite.modules.meacontrolling.services.validators;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.kernel.exception.business.MandatoryFieldException;
import com.dradenor.suite.kernel.exception.business.UniqueFieldException;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.impl.UniqueCodeValidatorImpl;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IFullScopeSupports;
import com.dradenor.suite.modules.meacontrolling.services.MctScopeUtil;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.BaseParticipant;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantValidator;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Required;

/**
 * The Class MctMeasureBusinessValidator.
 */
public class MctMeasureBusinessValidator {

    /** The participant validator. */
    @Operator(BaseParticipant.class)
    private IParticipantValidator participantValidator;

    /**
     * Built once per validator for the MctMeasure class; validateMandatoryCode delegates to it for
     * both the presence and the uniqueness of the measure code.
     */
    UniqueCodeValidatorImpl<MctMeasure>          uniqueCodeValidator              = new UniqueCodeValidatorImpl<MctMeasure>(
                                                                                          MctMeasure.class);

    /** The participant role definitions. */
    private List<ParticipantRoleDefinition>      participantRoleDefinitions;

    /** The Constant MEA_VALIDATION_EXCEPTION_PREFIX. */
    public static final String                   MEA_VALIDATION_EXCEPTION_PREFIX  = "mctMeasure.validation.exception.";

    /** The Constant MEASURE_TITLE_REQUIRED. */
    public static final String                   MEASURE_TITLE_REQUIRED           = MEA_VALIDATION_EXCEPTION_PREFIX
            + "measure.title.required";

    /** The Constant MEASURE_CODE_REQUIRED. */
    public static final String                   MEASURE_CODE_REQUIRED            = MEA_VALIDATION_EXCEPTION_PREFIX
            + "measure.code.required";

    /** The Constant MEASURE_TYPE_REQUIRED. */
    public static final String                   MEASURE_TYPE_REQUIRED            = MEA_VALIDATION_EXCEPTION_PREFIX
            + "measure.type.required";

    /** The Constant MEASURE_TEMPLATE_REQUIRED. */
    public static final String                   MEASURE_TEMPLATE_REQUIRED        = MEA_VALIDATION_EXCEPTION_PREFIX
            + "measure.template.required";

    /** The Constant MEASURE_CATEGORY_SCOPE_DOES_NOT_MEET_MULTIPLICITY. */
    public static final String                   MEASURE_CATEGORY_SCOPE_DOES_NOT_MEET_MULTIPLICITY = MEA_VALIDATION_EXCEPTION_PREFIX
            + "measure.category.scope.doesnt.meet.multiplicity";

    /** The Constant MEASURE_ORGANIZATION_SCOPE_DOES_NOT_MEET_MULTIPLICITY. */
    public static final String                   MEASURE_ORGANIZATION_SCOPE_DOES_NOT_MEET_MULTIPLICITY = MEA_VALIDATION_EXCEPTION_PREFIX
            + "measure.organization.scope.doesnt.meet.multiplicity";

    /** The Constant MEASURE_SUPPLIER_SCOPE_DOES_NOT_MEET_MULTIPLICITY. */
    public static final String                   MEASURE_SUPPLIER_SCOPE_DOES_NOT_MEET_MULTIPLICITY = MEA_VALIDATION_EXCEPTION_PREFIX
            + "measure.supplier.scope.doesnt.meet.multiplicity";

    /** The Constant MEASURE_REGION_SCOPE_DOES_NOT_MEET_MULTIPLICITY. */
    public static final String                   MEASURE_REGION_SCOPE_DOES_NOT_MEET_MULTIPLICITY = MEA_VALIDATION_EXCEPTION_PREFIX
            + "measure.region.scope.doesnt.meet.multiplicity";

    /** The Constant MEASURE_SCOPE_HAS_DELETED_OBJECTS. */
    public static final String                   MEASURE_SCOPE_HAS_DELETED_OBJECTS= MEA_VALIDATION_EXCEPTION_PREFIX
            + "measure.scope.has.deleted.objects";

    /**
     * Sets the participant role definitions.
     *
     * @param participantRoleDefinitions
     *            the new participant role definitions
     */
    @Required
    public void setParticipantRoleDefinitions(final List<ParticipantRoleDefinition> participantRoleDefinitions) {
        // Stores the given list reference as is. validateMandatoryRoles and both
        // validateDeletedParticipants overloads pass it to the participant validator, so it must
        // be set before they run.
        this.participantRoleDefinitions = participantRoleDefinitions;
    }

    /**
     * Validate mandatory title.
     *
     * @param measure
     *            the measure
     * @return the mct validation result
     */
    public MctValidationResult validateMandatoryTitle(final MctMeasure measure) {
        // Created with true, so the result stays valid unless the check below fails; every check
        // in this class follows this pattern.
        final MctValidationResult result = new MctValidationResult(true);
        // StringUtils.isEmpty fails a null or zero-length name, but a name made only of spaces
        // passes.
        if (StringUtils.isEmpty(measure.getName())) {
            result.setValid(false);
            result.setErrorString(MEASURE_TITLE_REQUIRED);
        }
        return result;
    }

    /**
     * Validate mandatory code.
     *
     * @param measure
     *            the measure
     * @return the mct validation result
     */
    public MctValidationResult validateMandatoryCode(final MctMeasure measure) {
        final MctValidationResult result = new MctValidationResult(true);
        // A missing code and a duplicate code both fail, but only the missing case gets this
        // class's own message key. For a duplicate, the exception's message is passed through as
        // the error string. Any other exception from the validator is not caught.
        try {
            uniqueCodeValidator.validate(measure);
        } catch (MandatoryFieldException mfe) {
            result.setValid(false);
            result.setErrorString(MEASURE_CODE_REQUIRED);
        } catch (UniqueFieldException ufe) {
            result.setValid(false);
            result.setErrorString(ufe.getMessage());
        }
        return result;
    }

    /**
     * Validate mandatory roles.
     *
     * @param measure
     *            the measure
     * @return the mct validation result
     */
    public MctValidationResult validateMandatoryRoles(final MctMeasure measure) {
        final MctValidationResult result = new MctValidationResult(true);
        // The role rules live in the participant validator. A ValidationBusinessException from it
        // becomes an invalid result that carries the exception's message, so the error string is
        // whatever that validator put there.
        try {
            participantValidator.validateMandatoryRoles(participantRoleDefinitions, measure);
        } catch (ValidationBusinessException vbe) {
            result.setValid(false);
            result.setErrorString(vbe.getMessage());
        }
        return result;
    }

    /**
     * Validate mandatory type.
     *
     * @param measure
     *            the measure
     * @return the mct validation result
     */
    public MctValidationResult validateMandatoryType(final MctMeasure measure) {
        final MctValidationResult result = new MctValidationResult(true);
        // Only a null type fails; any type that is set passes.
        if (measure.getType() == null) {
            result.setValid(false);
            result.setErrorString(MEASURE_TYPE_REQUIRED);
        }
        return result;
    }

    public MctValidationResult validateMandatoryTemplate(final MctMeasure measure) {
        final MctValidationResult result = new MctValidationResult(true);
        // As with the type check, only a null template fails, with MEASURE_TEMPLATE_REQUIRED.
        if (measure.getTemplate() == null) {
            result.setValid(false);
            result.setErrorString(MEASURE_TEMPLATE_REQUIRED);
        }
        return result;
    }

    /**
     * Validate deleted participants.
     *
     * @param domainObject
     *            the domain object
     * @return the mct validation result
     */
    public MctValidationResult validateDeletedParticipants(final IParticipantsSupport domainObject) {
        final MctValidationResult result = new MctValidationResult(true);
        // Delegates to the participant validator with the stored role definitions and the flag
        // true; the exception message becomes the error string.
        try {
            participantValidator.validateDeletedParticipantExists(domainObject, participantRoleDefinitions, true);
        } catch (ValidationBusinessException vbe) {
            result.setValid(false);
            result.setErrorString(vbe.getMessage());
        }
        return result;
    }

    /**
     * Overload that also passes the given participant DTO list, with the same role definitions and
     * flag, and converts a failure the same way.
     */
    public MctValidationResult validateDeletedParticipants(final List<ParticipantDTO> participantDTO,
            final IParticipantsSupport domainObject) {
        final MctValidationResult result = new MctValidationResult(true);
        try {
            participantValidator.validateDeletedParticipantExists(participantDTO, domainObject, participantRoleDefinitions,
                    true);
        } catch (ValidationBusinessException vbe) {
            result.setValid(false);
            result.setErrorString(vbe.getMessage());
        }
        return result;
    }

    public MctValidationResult validateDeletedOrganizations(final IFullScopeSupports scopeSupports) {
        final MctValidationResult result = new MctValidationResult(true);
        // The collection must not be null, since the loop dereferences it; an empty collection
        // leaves the result valid.
        final Collection<Organization> scopeSet = scopeSupports.getOrganizations();
        for (Organization org : scopeSet) {
            if (org.isDeleteFlag()) {
                result.setValid(false);
                result.setErrorString(MctMeasureBusinessValidator.MEASURE_SCOPE_HAS_DELETED_OBJECTS);
                // Stops at the first flagged organization; the error key is the same whether one
                // or several are deleted.
                break;
            }
        }
        return result;
    }

    public MctValidationResult validateDeletedCategories(final IFullScopeSupports scopeSupports) {
        final MctValidationResult result = new MctValidationResult(true);
        final Collection<MaterialGroup> scopeSet = scopeSupports.getCategories();
        // Categories are checked the same way as organizations and share the same error key, so
        // the result does not say which kind of scope entry is deleted.
        for (MaterialGroup mg : scopeSet) {
            if (mg.isDeleteFlag()) {
                result.setValid(false);
                result.setErrorString(MctMeasureBusinessValidator.MEASURE_SCOPE_HAS_DELETED_OBJECTS);
                break;
            }
        }
        return result;
    }

    public MctValidationResult validateDeletedSuppliers(final IFullScopeSupports scopeSupports) {
        final MctValidationResult result = new MctValidationResult(true);
        final Collection<Supplier> scopeSet = scopeSupports.getSuppliers();
        for (Supplier supplier : scopeSet) {
            // A supplier also fails when its original supplier is flagged as deleted. A null
            // original supplier is skipped, so in that case only the supplier's own flag counts.
            if (supplier.isDeleteFlag() || (supplier.getOriginalSupplier() != null && supplier.getOriginalSupplier().isDeleteFlag())) {
                result.setValid(false);
                result.setErrorString(MctMeasureBusinessValidator.MEASURE_SCOPE_HAS_DELETED_OBJECTS);
                break;
            }
        }
        return result;
    }

    public MctValidationResult validateDeletedRegions(final IFullScopeSupports scopeSupports) {
        final MctValidationResult result = new MctValidationResult(true);
        final Collection<Region> scopeSet = scopeSupports.getRegions();
        for (Region region : scopeSet) {
            // A region counts as deleted if either isDeleted or isDeleteFlag is true; it is the
            // only scope kind checked with two conditions.
            if (region.isDeleted() || region.isDeleteFlag()) {
                result.setValid(false);
                result.setErrorString(MctMeasureBusinessValidator.MEASURE_SCOPE_HAS_DELETED_OBJECTS);
                break;
            }
        }
        return result;
    }

    public MctValidationResult validateOrganizationsMultiplicityByType(final IFullScopeSupports scopeSupports) {
        final MctValidationResult result = new MctValidationResult(true);
        final Collection<Organization> scopeSet = scopeSupports.getOrganizations();
        // The allowed multiplicity comes from the scope configurator, so getScopeConfigurator must
        // not return null here.
        final Multiplicity scopeType = scopeSupports.getScopeConfigurator().getMultiOrganizationType();
        // Any of the three rules in isInvalidMultiplicity fails this check with the
        // organization-specific key.
        if (isInvalidMultiplicity(scopeSet, scopeType)) {
            result.setValid(false);
            result.setErrorString(MctMeasureBusinessValidator.MEASURE_ORGANIZATION_SCOPE_DOES_NOT_MEET_MULTIPLICITY);
        }
        return result;
    }

    public MctValidationResult validateCategoriesMultiplicityByType(final IFullScopeSupports scopeSupports) {
        final MctValidationResult result = new MctValidationResult(true);
        final Collection<MaterialGroup> scopeSet = scopeSupports.getCategories();
        // Categories use the multi-category type from the same configurator and their own key.
        final Multiplicity scopeType = scopeSupports.getScopeConfigurator().getMultiCategoryType();
        if (isInvalidMultiplicity(scopeSet, scopeType)) {
            result.setValid(false);
            result.setErrorString(MctMeasureBusinessValidator.MEASURE_CATEGORY_SCOPE_DOES_NOT_MEET_MULTIPLICITY);
        }
        return result;
    }

    public MctValidationResult validateSuppliersMultiplicityByType(final IFullScopeSupports scopeSupports) {
        final MctValidationResult result = new MctValidationResult(true);
        final Collection<Supplier> scopeSet = scopeSupports.getSuppliers();
        // Suppliers use the multi-supplier type and their own key; deleted suppliers are not
        // considered here.
        final Multiplicity scopeType = scopeSupports.getScopeConfigurator().getMultiSupplierType();
        if (isInvalidMultiplicity(scopeSet, scopeType)) {
            result.setValid(false);
            result.setErrorString(MctMeasureBusinessValidator.MEASURE_SUPPLIER_SCOPE_DOES_NOT_MEET_MULTIPLICITY);
        }
        return result;
    }

    public MctValidationResult validateRegionsMultiplicityByType(final IFullScopeSupports scopeSupports) {
        final MctValidationResult result = new MctValidationResult(true);
        final Collection<Region> scopeSet = scopeSupports.getRegions();
        // Regions use the multi-region type and their own key.
        final Multiplicity scopeType = scopeSupports.getScopeConfigurator().getMultiRegionType();
        if (isInvalidMultiplicity(scopeSet, scopeType)) {
            result.setValid(false);
            result.setErrorString(MctMeasureBusinessValidator.MEASURE_REGION_SCOPE_DOES_NOT_MEET_MULTIPLICITY);
        }
        return result;
    }

    public boolean isInvalidMultiplicity(final Collection<? extends MasterDataEntity> scopeSet, final Multiplicity scopeType) {
        // Short-circuits in the order too small, too big, not supported; the first rule that holds
        // decides. Example: a single-type scope with two entries is not too small but is too big,
        // so the result is true without asking the third rule.
        if (isScopeTooSmall(scopeSet, scopeType) || isScopeTooBig(scopeSet, scopeType)
                || isTrySettingNotSupportedScope(scopeSet, scopeType)) {
            return true;
        }
        return false;
    }

    public boolean isScopeTooSmall(final Collection<? extends MasterDataEntity> scopeSet, final Multiplicity scopeType) {
        // Too small means MctScopeUtil reports the type as mandatory and nothing was chosen; a
        // mandatory scope with one entry passes this rule.
        if (MctScopeUtil.isScopeMandatory(scopeType) && scopeSet.isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean isScopeTooBig(final Collection<? extends MasterDataEntity> scopeSet, final Multiplicity scopeType) {
        // Too big applies only to a single-scope type, where two or more entries fail; a size of 0
        // or 1 passes this rule.
        if (MctScopeUtil.isSingleScope(scopeType) && scopeSet.size() > 1) {
            return true;
        }
        return false;
    }

    public boolean isTrySettingNotSupportedScope(final Collection<? extends MasterDataEntity> scopeSet,
            final Multiplicity scopeType) {
        // hasNext on a fresh iterator is true exactly when the collection has at least one
        // element. Any entry at all in an unsupported scope therefore fails, while an empty one
        // passes.
        if (!MctScopeUtil.isSupportScope(scopeType) && scopeSet.iterator().hasNext()) {
            return true;
        }
        return false;
    }
}
