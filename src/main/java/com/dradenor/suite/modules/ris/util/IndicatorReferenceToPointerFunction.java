/*
 * Guava Function that maps an indicator reference to the pointer reached through its indicator's
 * history description. This is the same chain AnswerUtil compares, so pointers taken from
 * references and from answers can be compared.
 */
package com.dradenor.suite.modules.ris.util;

import com.google.common.base.Function;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;
import com.dradenor.suite.modules.ris.domain.scorecard.IndicatorReference;

public class IndicatorReferenceToPointerFunction implements Function<IndicatorReference, IndicatorPointer> {

    @Override
    public IndicatorPointer apply(IndicatorReference reference) {
        return reference.getIndicator().getHistoryDescription().getHistorizableObjectPointer();
    }

}
