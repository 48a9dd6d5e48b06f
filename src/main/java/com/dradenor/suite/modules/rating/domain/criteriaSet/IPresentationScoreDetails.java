/*
 * Display settings for a score: minimum and maximum presentation score, number of decimals, and
 * whether rounding is used and a percentage shown.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

public interface IPresentationScoreDetails {
	Integer getMinPresentationScore();

	void setMinPresentationScore(Integer minPresentationScore);

	Integer getMaxPresentationScore();

	void setMaxPresentationScore(Integer maxPresentationScore);

	Integer getNumberDecimals();

	void setNumberDecimals(Integer numberDecimals);

	boolean isUseRounding();

	void setUseRounding(boolean useRounding);

	boolean isShowPercentage();

	void setShowPercentage(boolean showPercentage);
}
