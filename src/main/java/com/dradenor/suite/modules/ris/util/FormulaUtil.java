/*
 * Separates the two reserved formula variable codes, likelihood and impact, from the other
 * variable codes, which it extracts from a formula through an injected IFormulaValidator. It is an
 * instance bean, so setFormulaValidator must run before findNonSpecialCodes. Spring's @Required
 * enforces this in a container that processes the annotation.
 */
package com.dradenor.suite.modules.ris.util;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.calculation.IFormulaValidator;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class FormulaUtil {

    public static final String LIKELIHOOD_CODE = "likelihood";
    public static final String IMPACT_CODE = "impact";
    
    private IFormulaValidator formulaValidator;

    public boolean isSpecialCode(String code) {
        // The check ignores case, so "Impact" is special, while a null code is not special because
        // equalsIgnoreCase returns false for null.
        if (!LIKELIHOOD_CODE.equalsIgnoreCase(code) && !IMPACT_CODE.equalsIgnoreCase(code)) {
            return false;
        }
        return true;
    }

    public boolean isNotSpecialCode(String code) {
        return !isSpecialCode(code);
    }

    public Set<String> findNonSpecialCodes(String formula) {
        Set<String> codes = formulaValidator.findVariablesCodes(formula);

        // Guava's Sets.filter returns a live filtered view of the validator's set rather than a
        // new set.
        return Sets.filter(codes, new Predicate<String>() {
            @Override
            public boolean apply(String input) {
                return !isSpecialCode(input);
            }
        });
    }

    /**
     * Builds a new mutable set on each call, so callers may change it without touching the
     * constants.
     */
    public Set<String> getSpecialCodes() {
        return Sets.newHashSet(LIKELIHOOD_CODE, IMPACT_CODE);
    }

    @Required
    public void setFormulaValidator(IFormulaValidator formulaValidator) {
        this.formulaValidator = formulaValidator;
    }

}
