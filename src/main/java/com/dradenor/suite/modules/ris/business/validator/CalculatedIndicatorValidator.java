/*
 * Rejects a calculated indicator before saving when its formula is blank or malformed, when a
 * target or tolerance lacks its partner, or when the bounds are out of order. The checks run in a
 * fixed sequence, and the first failing one throws a BusinessException keyed by a translation
 * label, so only one problem is reported per save. Release adds no checks of its own.
 */
package com.dradenor.suite.modules.ris.business.validator;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.calculation.IFormulaValidator;
import com.dradenor.suite.kernel.validation.validator.HistorizableObjectValidator;
import com.dradenor.suite.modules.ris.domain.indicator.CalculatedType;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.util.IndicatorUtil;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Required;

/**
 * Validates a calculated indicator on save: its formula must be given and well formed, and its
 * targets and tolerances must come in pairs in the order minTolerance <= minTarget <= maxTarget <=
 * maxTolerance. Whether the formula's codes name indicators is checked on the scorecard.
 */
public class CalculatedIndicatorValidator implements HistorizableObjectValidator<Indicator> {

    private IFormulaValidator formulaValidator;

    @Override
    public void validateOnSave(final Indicator object) {
        final CalculatedType type = IndicatorUtil.getCalculatedType(object);
        // isBlank also rejects null and whitespace-only text, so the syntax check below never sees
        // an empty formula.
        if (StringUtils.isBlank(type.getFormula())) {
            throwBusinessException("exception.ris.indicator.calculatedType.formula.is.empty");
        }
        formulaValidator.validateSyntax(type.getFormula());

        // Targets and tolerances come in pairs: each side is either fully given or fully empty.
        // For example, minTolerance 2 without a minTarget fails here.
        if (type.getMinTolerance() != null && type.getMinTarget() == null) {
            throwBusinessException("exception.ris.indicator.numberType.minMin.target");
        }
        if (type.getMinTarget() != null && type.getMinTolerance() == null) {
            throwBusinessException("exception.ris.indicator.numberType.minMin.tolerant");
        }
        if (type.getMaxTolerance() != null && type.getMaxTarget() == null) {
            throwBusinessException("exception.ris.indicator.numberType.maxMax.target");
        }
        if (type.getMaxTarget() != null && type.getMaxTolerance() == null) {
            throwBusinessException("exception.ris.indicator.numberType.maxMax.tolerant");
        }
        // Only neighbouring bounds are compared. With the pairs enforced above, having all four
        // bounds means the chain also proves minTolerance <= maxTolerance. Equal values pass, for
        // example minTarget 5 and maxTarget 5.
        if (isGreater(type.getMinTolerance(), type.getMinTarget())) {
            throwBusinessException("exception.ris.indicator.numberType.minTarget");
        }
        if (isGreater(type.getMinTarget(), type.getMaxTarget())) {
            throwBusinessException("exception.ris.indicator.numberType.maxTarget");
        }
        if (isGreater(type.getMaxTarget(), type.getMaxTolerance())) {
            throwBusinessException("exception.ris.indicator.numberType.maxTolerance");
        }
    }

    @Override
    public void validateOnRelease(final Indicator object) {
        /* nothing to check */
    }

    private boolean isGreater(final BigDecimal first, final BigDecimal second) {
        // A null on either side counts as not greater, so a missing pair skips its comparisons.
        // compareTo ignores scale, so 2.0 and 2.00 count as equal.
        return first != null && second != null && first.compareTo(second) > 0;
    }

    private void throwBusinessException(final String messageKey) {
        throw new BusinessException(new TranslatableLabel(messageKey));
    }

    @Required
    public void setFormulaValidator(final IFormulaValidator formulaValidator) {
        this.formulaValidator = formulaValidator;
    }
}
