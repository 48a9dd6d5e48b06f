/*
 * Enumerates icon keys for rating criterion states and evaluator answer states; each constant
 * holds one fixed key string that serves as both its name and its grid name.
 */
package com.dradenor.suite.modules.rating.frontend.model.icon;

import com.dradenor.suite.common.icon.IIcon;

public enum EVAIcon implements IIcon {
	CRITERION_NOT_EVALUATED("EVA:notEvaluated"),
	CRITERION_NOT_COMPLETED("EVA:notComplete"),
	CRITERION_COMPLETED("EVA:finished"),
	
	
	
	EVALUATOR_FINISHED_ANSWER("FICON:Finished"),
	
	EVALUATOR_DRAFT_SAVED_ANSWER("FICON:InProgress"),
	
	EVALUATOR_NOT_DRAFT_SAVED_ANSWER("FICON:NotStarted");

	private final String name;

	private EVAIcon(String name) {
		this.name = name;
	}

	@Override
	public String getNameForGrid() {
		// The grid shows the same key as getName, so the two can never disagree.
		return getName();
	}

	@Override
	public String getName() {
		return name;
	}
}
