/*
 * Orders facet entries by id from low to high, breaking ties by presentation from low to high with
 * null presentations placed after all others; presentation is compared only when ids are equal.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.ordering;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Ordering;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

class ByIdFacetFilterEntryOrdering extends Ordering<FacetFilterEntry> {

	@Override
	public int compare(FacetFilterEntry left, FacetFilterEntry right) {
		// ASC by id, ASC by presentation, nulls last
		return ComparisonChain
			.start()

			.compare(left.getId(), right.getId())

			.compare(left.getPresentation(), right.getPresentation(), Ordering.natural().nullsLast())

			.result();
	}
}
