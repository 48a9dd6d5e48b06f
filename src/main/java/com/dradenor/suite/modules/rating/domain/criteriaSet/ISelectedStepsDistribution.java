/*
 * Exposes a left and a right BigDecimal bound.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

import java.math.BigDecimal;

public interface ISelectedStepsDistribution {
    public BigDecimal getLeftBound();

    public BigDecimal getRightBound();
}
