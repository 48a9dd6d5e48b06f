package com.dradenor.suite.modules.rating.domain.criteriaSet;

/**
 * Presentation modes for Questions with MultipleChoiceConstraint
 */
public enum MultipleChoicePresentation {
	/**
	 * The rating is displayed in the common way using buttons with the corresponding metrics values.
	 * One of these metric points can be selected as answer.
	 */
	BUTTON,

	/**
	 * The rating is displayed using a slider component.
	 */
	SLIDER,

	/**
	 * The rating is displayed using a component of combined radiobuttons.
	 */
	RADIOBUTTON
}
