/*
 * Entry point for indicator validation. On save, it first rejects codes that FormulaUtil flags as
 * special, then delegates to the number, choice or calculated validator chosen from the
 * indicator's kind. On release, it only delegates. All four collaborators are injected through
 * setters and are used on every save, so they must be set before validateOnSave is called.
 */
package com.dradenor.suite.modules.ris.business.validator;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.validation.validator.HistorizableObjectValidator;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.util.FormulaUtil;
import com.dradenor.suite.modules.ris.util.IndicatorUtil;

import org.springframework.beans.factory.annotation.Required;

public class IndicatorValidator implements HistorizableObjectValidator<Indicator> {

    private NumberIndicatorValidator numberValidator;

    private ChoiceIndicatorValidator choiceValidator;

    private CalculatedIndicatorValidator calculatedValidator;

    private FormulaUtil formulaUtil;

    @Override
    public void validateOnSave(final Indicator indicator) {
        checkIndicatorCode(indicator);
        // The code check runs first, so a special code is reported before any type-specific error.
        getTypeSpecificValidator(indicator).validateOnSave(indicator);
    }

    @Override
    public void validateOnRelease(final Indicator indicator) {
        getTypeSpecificValidator(indicator).validateOnRelease(indicator);
    }

    /**
     * The kind tests run in the order number, choice, calculated, and the first match wins. An
     * indicator of none of these kinds raises an IllegalArgumentException instead of a business
     * exception, on both save and release.
     */
    private HistorizableObjectValidator<Indicator> getTypeSpecificValidator(final Indicator indicator) {
        if (IndicatorUtil.isNumberIndicator(indicator)) {
            return numberValidator;
        } else if (IndicatorUtil.isChoiceIndicator(indicator)) {
            return choiceValidator;
        } else if (IndicatorUtil.isCalculatedIndicator(indicator)) {
            return calculatedValidator;
        }
        throw new IllegalArgumentException("No validator found for given indicator!");
    }

    private void checkIndicatorCode(final Indicator indicator) {
        // A code that FormulaUtil considers special is rejected with a
        // ValidationBusinessException.
        if (formulaUtil.isSpecialCode(indicator.getCode())) {
            throw new ValidationBusinessException(new TranslatableLabel("exception.ris.indicator.invalid.code"));
        }
    }

    @Required
    public void setNumberValidator(final NumberIndicatorValidator numberValidator) {
        this.numberValidator = numberValidator;
    }

    @Required
    public void setChoiceValidator(final ChoiceIndicatorValidator choiceValidator) {
        this.choiceValidator = choiceValidator;
    }

    @Required
    public void setCalculatedValidator(final CalculatedIndicatorValidator calculatedValidator) {
        this.calculatedValidator = calculatedValidator;
    }

    @Required
    public void setFormulaUtil(final FormulaUtil formulaUtil) {
        this.formulaUtil = formulaUtil;
    }

}
