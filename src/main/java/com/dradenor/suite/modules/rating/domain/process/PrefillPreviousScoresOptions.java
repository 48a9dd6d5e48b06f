/*
 * Two prefill options, NONE or LAST_SCORE_FROM_SERIES, with no behaviour attached.
 */
package com.dradenor.suite.modules.rating.domain.process;

public enum PrefillPreviousScoresOptions {

	NONE,
	
	LAST_SCORE_FROM_SERIES;
}
