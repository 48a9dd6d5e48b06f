/*
 * Numeric settings on top of the base constraint; all are boxed, so any may be null, and the
 * bounds are exact BigDecimal values.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces;

import java.math.BigDecimal;

/**
 * Answer constraint of a numeric question: number of decimals and optional bounds.
 */
public interface INumber extends IAnswerConstraint {

    Integer getDecimals();

    void setDecimals(Integer decimals);

    BigDecimal getMaxValue();

    void setMaxValue(BigDecimal maxValue);

    BigDecimal getMinValue();

    void setMinValue(BigDecimal minValue);
}
