/*
 * Builds EvaPresentationScoreDetails REST DTOs from domain presentation score details. The
 * one-argument convert copies the five formatting settings, and the two-argument form calls it and
 * then adds the score string, so both stay in step when a setting is added.
 */
package com.dradenor.suite.modules.rating.restws.utils;

import com.dradenor.suite.modules.rating.domain.criteriaSet.IPresentationScoreDetails;
import com.dradenor.suite.modules.rating.restws.dto.EvaPresentationScoreDetails;

/**
 * Util that converts from {@link IPresentationScoreDetails} to {@link EvaPresentationScoreDetails}
 */
public class PresentationScoreRestUtil {

	/**
	 * A null argument throws NullPointerException at the first getter; values are copied as
	 * returned, with no check that min is below max.
	 */
	public static EvaPresentationScoreDetails convert(IPresentationScoreDetails presentationScoreDetails) {
		EvaPresentationScoreDetails evaPresentationScoreDetails = new EvaPresentationScoreDetails();

		evaPresentationScoreDetails.setMinPresentationScore(presentationScoreDetails.getMinPresentationScore());
		evaPresentationScoreDetails.setMaxPresentationScore(presentationScoreDetails.getMaxPresentationScore());
		evaPresentationScoreDetails.setUseRounding(presentationScoreDetails.isUseRounding());
		// Names differ across the two types here, isShowPercentage to setShowAsPercentage and
		// getNumberDecimals to setNumberOfDecimals, so renaming either side means updating this
		// mapping.
		evaPresentationScoreDetails.setShowAsPercentage(presentationScoreDetails.isShowPercentage());
		evaPresentationScoreDetails.setNumberOfDecimals(presentationScoreDetails.getNumberDecimals());

		return evaPresentationScoreDetails;
	}

	/**
	 * The score string is stored unchanged; no rounding, decimal or percentage formatting is
	 * applied to it despite the copied settings.
	 */
	public static EvaPresentationScoreDetails convert(IPresentationScoreDetails presentationScoreDetails, String presentationScore) {
		EvaPresentationScoreDetails evaPresentationScoreDetails = convert(presentationScoreDetails);
		evaPresentationScoreDetails.setPresentationScore(presentationScore);
		return evaPresentationScoreDetails;
	}
}
