/*
 * Supplies the criterion history sub-tab with its grid's visible columns: name, releaser and
 * valid-to date, in that order; everything else comes from the inherited history sub-tab.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.criterion;

import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.BaseHistoryReleaserSubTab;

import java.util.Arrays;
import java.util.List;

public class CriterionHistorySubTab<Q extends IAbstractQuestion> extends BaseHistoryReleaserSubTab<Q> {

	private static final String NAME = "criterion#name";
	private static final String VALID_TO = "criterion#historyDescription.validTo";
	private static final String RELEASER = "criterion#releaser";

	@Override
	protected List<String> getGridVisibleColumns() {
		return Arrays.asList(NAME, RELEASER, VALID_TO);
	}

}
