/*
 * Turns a BigDecimal impact into an ImpactCell holding its toPlainString form, so 1E+3 becomes
 * "1000"; a null impact throws NullPointerException.
 */
package com.dradenor.suite.modules.ris.restws.segments;

import com.dradenor.suite.modules.restws.core.converters.IConverter;
import com.dradenor.suite.modules.ris.restws.segments.dto.ImpactCell;

import java.math.BigDecimal;

public class ImpactConverter implements IConverter<BigDecimal, ImpactCell>{

	@Override
	public ImpactCell convert(BigDecimal impact) {
		ImpactCell cell = new ImpactCell();
		cell.setCellValue(impact.toPlainString());
		return cell;
	}

}
