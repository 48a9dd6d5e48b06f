/*
 * Compares risk results component by component: risk index, then likelihood, then impact. It stops
 * at the first component whose value or icon differs.
 */
package com.dradenor.suite.modules.ris.util.matcher;

import com.dradenor.suite.modules.ris.domain.process.RiskIcon;
import com.dradenor.suite.modules.ris.domain.process.RiskResult;
import com.dradenor.suite.modules.ris.domain.process.RiskResultIconComponent;

import java.math.BigDecimal;

public class ResultMatcher {

	public boolean resultsDiffer(RiskResult likeResult, RiskResult otherResult) {
		// Results and their components are dereferenced without null checks, so callers pass
		// non-null results.
		return resultComponentsDiffer(likeResult.getRiskIndex(), otherResult.getRiskIndex()) ||
				resultComponentsDiffer(likeResult.getLikelihood(), otherResult.getLikelihood()) ||
				resultComponentsDiffer(likeResult.getImpact(), otherResult.getImpact());
	}

	public boolean resultsMatch(RiskResult likeResult, RiskResult otherResult) {
		return !resultsDiffer(likeResult, otherResult);
	}
	
	public boolean resultComponentsDiffer(RiskResultIconComponent likeComponent, RiskResultIconComponent otherComponent) {
		return valueDiffers(likeComponent.getValue(), otherComponent.getValue()) ||
				iconDiffers(likeComponent.getIcon(), otherComponent.getIcon());
	}

	public boolean resultComponentsMatch(RiskResultIconComponent likeComponent, RiskResultIconComponent otherComponent) {
		return !resultComponentsDiffer(likeComponent, otherComponent);
	}
	
	private boolean valueDiffers(BigDecimal value1, BigDecimal value2) {
		// Uses compareTo, so 1.5 and 1.50 count as equal and two null values match.
		return MatchingUtil.valuesDiffer(value1, value2);
	}

	private boolean iconDiffers(RiskIcon icon1, RiskIcon icon2) {
		// Reference comparison, following the same rule as MatchingUtil.iconsMatch.
		return icon1 != icon2;
	}
}
