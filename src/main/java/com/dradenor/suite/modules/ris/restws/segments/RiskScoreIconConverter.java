/*
 * Turns a RiskIcon into a RiskScoreIconCell whose value is the icon's string form.
 */
package com.dradenor.suite.modules.ris.restws.segments;

import com.dradenor.suite.modules.restws.core.converters.IConverter;
import com.dradenor.suite.modules.ris.domain.process.RiskIcon;
import com.dradenor.suite.modules.ris.restws.segments.dto.RiskScoreIconCell;

public class RiskScoreIconConverter implements IConverter<RiskIcon, RiskScoreIconCell>{

	@Override
	public RiskScoreIconCell convert(RiskIcon riskScoreIcon) {
		RiskScoreIconCell cell = new RiskScoreIconCell();
		// String.valueOf stores the text "null" for a null icon instead of throwing, unlike the
		// BigDecimal converters.
		cell.setCellValue(String.valueOf(riskScoreIcon));
		return cell;
	}

}
