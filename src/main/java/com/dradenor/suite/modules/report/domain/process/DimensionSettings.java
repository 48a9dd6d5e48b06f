/*
 * Enumerates four dimension choices; the shown code declares only these constants.
 */
package com.dradenor.suite.modules.report.domain.process;

public enum DimensionSettings {
	RATING_VOLUME,
	RATING_OVERALL_RESULT,
	RATING_CLASS,
	CRITERION_RESULT;
}
