/*
 * Turns a BigDecimal likelihood into a LikelihoodCell holding its toPlainString form, so 2.5E+1
 * becomes "25"; a null likelihood throws NullPointerException.
 */
package com.dradenor.suite.modules.ris.restws.segments;

import com.dradenor.suite.modules.restws.core.converters.IConverter;
import com.dradenor.suite.modules.ris.restws.segments.dto.LikelihoodCell;

import java.math.BigDecimal;

public class LikelihoodConverter implements IConverter<BigDecimal, LikelihoodCell>{

	@Override
	public LikelihoodCell convert(BigDecimal likelihood) {
		LikelihoodCell cell = new LikelihoodCell();
		cell.setCellValue(likelihood.toPlainString());
		return cell;
	}

}
