/*
 * Wraps a BigDecimal result in a StiResult cell as text.
 */
package com.dradenor.suite.modules.sti.restws.segments;

import com.dradenor.suite.modules.restws.core.converters.IConverter;
import com.dradenor.suite.modules.sti.restws.segments.dto.StiResult;

import java.math.BigDecimal;

public class StiResultConverter implements IConverter<BigDecimal, StiResult>{
    @Override
    public StiResult convert(BigDecimal object) {
        StiResult stiResult = new StiResult();
        // toPlainString writes no exponent, so 1E+3 is sent as "1000"; a null value throws
        // NullPointerException.
        stiResult.setCellValue(object.toPlainString());
        return stiResult;
    }
}
