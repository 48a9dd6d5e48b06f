/*
 * Static helpers that decide whether two scorecards share the same impact and likelihood
 * thresholds. Each threshold is a min/max pair of BigDecimal values. A pair matches only when both
 * scorecards have both bounds set and each bound equals its counterpart. A missing bound on either
 * side makes the answer false, so two scorecards with no thresholds at all count as different.
 */
package com.dradenor.suite.modules.report.util;

import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;

import java.math.BigDecimal;

public class ScorecardUtil {

	/** Returns if threshold values are same or not. */
	public static boolean areThresholdsSame(Scorecard source, Scorecard target) {

		if (isImpactThresholdSame(source, target)
				&& isLikelihoodThresholdSame(source, target)) {
			return true;
		} else {
			return false;
		}
	}

	/** Returns if threshold values are not same. */
	public static boolean areNotThresholdsSame(Scorecard source, Scorecard target) {
		// Because of the null rule, this returns true whenever any bound is missing on either
		// side.
		return !areThresholdsSame(source, target);
	}

	private static boolean isImpactThresholdSame(Scorecard source,
			Scorecard target) {

		BigDecimal sourceImpactMin = source.getImpactMin();
		BigDecimal sourceImpactMax = source.getImpactMax();
		BigDecimal targetImpactMin = target.getImpactMin();
		BigDecimal targetImpactMax = target.getImpactMax();

		// protection against NPE
		if (isBorderExist(sourceImpactMin, sourceImpactMax)) {
			if (isBorderExist(targetImpactMin, targetImpactMax)) {
				// BigDecimal.equals also compares scale, so 1.0 and 1.00 count as different
				// thresholds.
				if (sourceImpactMin.equals(targetImpactMin)
					&& sourceImpactMax.equals(targetImpactMax)) {
					return true;
				}
			}
		}

		return false;
	}

	private static boolean isLikelihoodThresholdSame(Scorecard source,
			Scorecard target) {

		BigDecimal sourceLikelihoodMin = source.getLikelihoodMin();
		BigDecimal sourceLikelihoodMax = source.getLikelihoodMax();
		BigDecimal targetLikelihoodMin = target.getLikelihoodMin();
		BigDecimal targetLikelihoodMax = target.getLikelihoodMax();

		// protection against NPE
		if (isBorderExist(sourceLikelihoodMin, sourceLikelihoodMax)) {
			if (isBorderExist(targetLikelihoodMin, targetLikelihoodMax)) {
				if (sourceLikelihoodMin.equals(targetLikelihoodMin)
					&& sourceLikelihoodMax.equals(targetLikelihoodMax)) {
					return true;
				}
			}
		}

		return false;
	}

	private static boolean isBorderExist(BigDecimal min, BigDecimal max) {
		if (min != null && max != null) {
			return true;
		} else {
			return false;
		}
	}

}
