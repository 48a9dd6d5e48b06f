/*
 * Guava predicate that keeps only facet entries whose id is set; it holds no state, so the single
 * shared instance can serve every caller.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.base.Predicate;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import javax.annotation.Nullable;

final class FacetFilterEntryFilter implements Predicate<FacetFilterEntry> {

	static final FacetFilterEntryFilter INSTANCE = new FacetFilterEntryFilter();

	@Override
	public boolean apply(final @Nullable FacetFilterEntry input) {
		if (input.getId() != null) {
			return true;
		}
		return false;
	}
}
