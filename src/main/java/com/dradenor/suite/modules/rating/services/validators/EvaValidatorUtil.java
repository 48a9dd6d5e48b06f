/*
 * Static helpers that check collections of master-data entities attached to a scope.
 * validateScopeMultiplicity compares a collection's size against a Multiplicity. On a violation it
 * throws ValidationBusinessException with a translatable message key whose "label" placeholder
 * holds the translated field label. hasDeletedObjectInScope reports whether any entity carries the
 * delete flag, and getTranslation turns a label key into text for these and callers' messages.
 */
package com.dradenor.suite.modules.rating.services.validators;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.MapBasedSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;

import java.util.Collection;

public class EvaValidatorUtil {

    /**
     * Message keys for the three multiplicity violations; public so other validators can raise the
     * same messages for checks on single values.
     */
    public static final String SCOPE_MULTIPLICITY_SINGLE = "MultiplicityValidator.evaluationType.one";
    public static final String SCOPE_MULTIPLICITY_NONE = "MultiplicityValidator.evaluationType.none";
    public static final String SCOPE_MULTIPLICITY_MANDATORY = "MultiplicityValidator.evaluationType.mandatory";
    /**
     * Readable names for the validateMandatory argument: false skips the empty-scope check, true
     * enforces it.
     */
    public static final boolean IGNORE_MANDATORY = false;
    public static final boolean CHECK_MANDATORY = true;

    /**
     * Stops at the first entity whose delete flag is set; a null or empty collection yields false,
     * so an absent scope never counts as holding deleted entries.
     */
    public static boolean hasDeletedObjectInScope(Collection<? extends MasterDataEntity> scopeItem) {
        if (scopeItem != null) {
            for (MasterDataEntity entity : scopeItem) {
                if (entity.isDeleteFlag()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The mandatory check runs first and treats null like empty; after it, a null scope passes
     * every remaining check. multiplicity is dereferenced whenever validateMandatory is true or
     * scope is non-null. Example: a single multiplicity with two entries throws the single key,
     * while zero entries with a non-mandatory multiplicity passes.
     */
    public static void validateScopeMultiplicity(Collection<? extends MasterDataEntity> scope,
                                                 final Multiplicity multiplicity,
                                                 final String label,
                                                 final boolean validateMandatory) {
        if (validateMandatory && multiplicity.isMandatory() && (scope == null || scope.isEmpty())) {
            throw new ValidationBusinessException(
                    new TranslatableLabel(SCOPE_MULTIPLICITY_MANDATORY)
                            .setSubstitutor(
                                    new MapBasedSubstitutor(
                                            MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                                            new String[]{"label", getTranslation(label)}
                                    )
                            )
            );
        }
        if (scope != null) {
            // A none multiplicity accepts only an empty collection; one entry already fails.
            if (multiplicity.isNone() && scope.size() > 0) {
                throw new ValidationBusinessException(
                        new TranslatableLabel(SCOPE_MULTIPLICITY_NONE)
                                .setSubstitutor(
                                        new MapBasedSubstitutor(
                                                MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                                                new String[]{"label", getTranslation(label)}
                                        )
                                )
                );
            } else if (multiplicity.isSingle() && scope.size() > 1) {
                // Single allows zero or one entry; an empty scope is rejected only by the
                // mandatory check above.
                throw new ValidationBusinessException(
                        new TranslatableLabel(SCOPE_MULTIPLICITY_SINGLE)
                                .setSubstitutor(
                                        new MapBasedSubstitutor(
                                                MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                                                new String[]{"label", getTranslation(label)}
                                        )
                                )
                );
            }
        }
    }

    /**
     * Wraps the key in a TranslatableLabel and returns its text, used to fill the message
     * placeholders.
     */
    public static String getTranslation(final String label) {
        return new TranslatableLabel(label).getTranslation();
    }

}
