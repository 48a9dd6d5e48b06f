/*
 * Turns a BigDecimal risk score into a RiskScoreCell holding its toPlainString form, so 1.2E+2
 * becomes "120"; a null score throws NullPointerException.
 */
package com.dradenor.suite.modules.ris.restws.segments;

import com.dradenor.suite.modules.restws.core.converters.IConverter;
import com.dradenor.suite.modules.ris.restws.segments.dto.RiskScoreCell;

import java.math.BigDecimal;

public class RiskScoreConverter implements IConverter<BigDecimal, RiskScoreCell>{

	@Override
	public RiskScoreCell convert(BigDecimal riskScore) {
		RiskScoreCell cell = new RiskScoreCell();
		cell.setCellValue(riskScore.toPlainString());
		return cell;
	}

}
