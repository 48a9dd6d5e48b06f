/*
 * Orders facet entries by count from high to low, then by presentation from low to high with nulls
 * last; for counts 5 and 3 the entry with 5 comes first, and presentation is compared only when
 * counts are equal.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.ordering;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Ordering;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

class ByCountFacetFilterEntryOrdering extends Ordering<FacetFilterEntry> {

	@Override
	public int compare(FacetFilterEntry left, FacetFilterEntry right) {
		// DESC by count, ASC by presentation, nulls last
		return ComparisonChain
			.start()

			.compare(right.getCount(), left.getCount())

			.compare(left.getPresentation(), right.getPresentation(), Ordering.natural().nullsLast())

			.result();
	}
}
