/*
 * Wicket validator that checks how many items a field holds against a Multiplicity. It counts the
 * value, then raises at most one error whose resource key is built from the prefix, the entity
 * infix and a suffix. Because null values are validated too, an empty mandatory field is reported.
 */
package com.dradenor.suite.modules.rating.frontend.util.validators;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;

import java.util.Collection;

import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.validator.AbstractValidator;

public class MultiplicityValidator extends AbstractValidator {
    private static final String PREFIX = "MultiplicityValidator.";
    private static final String SUFFIX_ONE = ".one";
    private static final String SUFFIX_NONE = ".none";
    private static final String SUFFIX_MANDATORY = ".mandatory";

    /**
     * Inserted between prefix and suffix; for example, infix criterion with a missing mandatory
     * value gives the key MultiplicityValidator.criterion.mandatory.
     */
    private String entityInfix;
    private Multiplicity multiplicity;

    public MultiplicityValidator(String entityInfix, Multiplicity multiplicity) {
        this.entityInfix = entityInfix;
        this.multiplicity = multiplicity;
    }

    @Override
    protected void onValidate(IValidatable validatable) {
        // Null counts as 0, a Collection as its size, and any other object as 1.
        int size = 0;
        Object value = validatable.getValue();

        if (value != null) {
            if (value instanceof Collection) {
                size = ((Collection) value).size();
            } else {
                size = 1;
            }
        }

        // The three checks need disjoint sizes or multiplicities, so one call reports at most one
        // error; for example, ONE with a list of 3 fails only the .one check.
        if (size == 0 && isMandatory()) {
            error(validatable, PREFIX + entityInfix + SUFFIX_MANDATORY);
        }

        if (size > 0 && isNone()) {
            error(validatable, PREFIX + entityInfix + SUFFIX_NONE);
        }

        if (size > 1 && isSingle()) {
            error(validatable, PREFIX + entityInfix + SUFFIX_ONE);
        }

    }


    @Override
    public boolean validateOnNullValue() {
        return true;
    }

    private boolean isMandatory() {
        if (Multiplicity.ONE_MANDATORY.equals(multiplicity) || Multiplicity.MULTIPLE_MANDATORY.equals(multiplicity)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isNone() {
        return Multiplicity.NONE.equals(multiplicity);
    }

    private boolean isSingle() {
        if (Multiplicity.ONE.equals(multiplicity) || Multiplicity.ONE_MANDATORY.equals(multiplicity)) {
            return true;
        } else {
            return false;
        }
    }

}
