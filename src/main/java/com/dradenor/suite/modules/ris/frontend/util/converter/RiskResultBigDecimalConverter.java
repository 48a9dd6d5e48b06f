/*
 * Sets up a BigDecimal converter by passing the ZERO and TWO fractional-digit values to the base
 * constructor.
 */
package com.dradenor.suite.modules.ris.frontend.util.converter;

import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.modules.ris.domain.indicator.FractionalDigits;

public class RiskResultBigDecimalConverter extends BigDecimalConverter {

    public RiskResultBigDecimalConverter() {
        super(FractionalDigits.ZERO.getValue(), FractionalDigits.TWO.getValue());
    }
}
