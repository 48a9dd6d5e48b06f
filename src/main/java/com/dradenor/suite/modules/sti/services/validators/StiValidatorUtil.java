package com.dradenor.suite.modules.sti.services.validators;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.MapBasedSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;

import java.util.Collection;

/** A util class which centralizes validations methods for the {@link StiMasterData}. */
public class StiValidatorUtil {
    /**
     * Message keys receive the translated field label through the "label" placeholder.
     */
    public static final String SCOPE_MULTIPLICITY_SINGLE = "MultiplicityValidator.stiType.one";
    public static final String SCOPE_MULTIPLICITY_NONE = "MultiplicityValidator.stiType.none";
    public static final String SCOPE_MULTIPLICITY_MANDATORY = "MultiplicityValidator.stiType.mandatory";
    /**
     * Named values for the checkMandatory argument, so callers read as intent rather than a bare
     * boolean.
     */
    public static final boolean IGNORE_MANDATORY = false;
    public static final boolean CHECK_MANDATORY = true;

    /**
     * Validates the multiplicity of the scope for an {@link StiMasterData}.
     * 
     * @param scope
     *            The scope which will be validated.
     * @param multiplicity
     *            The allowed multiplicity for the given scope.
     * @param label
     *            The label For the message.
     * @param checkMandatory
     *            if the mandatory must be checked
     * @throws ValidationBusinessException
     *             if the multiplicity is not valid
     */
    public static void validateScopeMultiplicity(final Collection<? extends MasterDataEntity> scope, final Multiplicity multiplicity,
            final String label, final boolean checkMandatory) {
        // The mandatory rule applies only when the caller asks for it. A null scope then counts as
        // empty and fails; without the check a null scope passes every rule.
        if (checkMandatory && multiplicity.isMandatory() && (scope == null || scope.isEmpty())) {
            throw new ValidationBusinessException(new TranslatableLabel(SCOPE_MULTIPLICITY_MANDATORY) //
                    .setSubstitutor(new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                            new String[] { "label", getTranslation(label) })));
        } else if (scope != null) {
            // A scope that must be empty fails on any element, for example a none multiplicity
            // with one organization.
            if (multiplicity.isNone() && scope.size() > 0) {
                throw new ValidationBusinessException(new TranslatableLabel(SCOPE_MULTIPLICITY_NONE) //
                        .setSubstitutor(new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                                new String[] { "label", getTranslation(label) })));
            } else if (multiplicity.isSingle() && scope.size() > 1) {
                throw new ValidationBusinessException(new TranslatableLabel(SCOPE_MULTIPLICITY_SINGLE) //
                        .setSubstitutor(new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                                new String[] { "label", getTranslation(label) })));
            }
        }
    }

    /**
     * Whether a {@link MasterDataEntity} given by the scope parameter has a deleted object. I.e. a {@link MasterDataEntity} with
     * deleteFlag is set to true.
     * 
     * @param scope
     *            the scope to check
     * @return whether a given scope has a deleted object
     */
    public static boolean hasDeletedObjectInScope(final Collection<? extends MasterDataEntity> scope) {
        // A null scope is treated like an empty one and reports no deleted entry.
        if (scope != null) {
            for (final MasterDataEntity scopeElement : scope) {
                if (scopeElement.isDeleteFlag()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the translation of the given translatable label.
     * 
     * @param label
     *            the translatable label
     * @return the translation
     */
    public static String getTranslation(final String label) {
        // Translates the label key eagerly, so the message carries the translated text rather than
        // the key.
        return new TranslatableLabel(label).getTranslation();
    }
}
