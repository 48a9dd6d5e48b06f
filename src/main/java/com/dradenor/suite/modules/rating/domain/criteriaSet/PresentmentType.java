package com.dradenor.suite.modules.rating.domain.criteriaSet;

/**
 * Layout modes for the questionnaire presentation.
 */
public enum PresentmentType {
	/**
	 * Layout modes for presenting the questionnaire in one or two columns.
	 */
	ONE_COLUMN_LAYOUT,
	TWO_COLUMN_LAYOUT
}
