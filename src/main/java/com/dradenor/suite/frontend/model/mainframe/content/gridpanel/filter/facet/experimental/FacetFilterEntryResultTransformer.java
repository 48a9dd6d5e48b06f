/*
 * Builds one facet entry from each Hibernate result row, reading the columns by position and
 * ignoring the aliases.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import org.hibernate.transform.BasicTransformerAdapter;

public class FacetFilterEntryResultTransformer extends BasicTransformerAdapter {

	@Override
	public FacetFilterEntry transformTuple(final Object[] tuple, final String[] aliases) {
		final FacetFilterEntry facetFilterEntry = new FacetFilterEntry();
		// The column order is fixed: 0 is the id, 1 is the count and 2 is the presentation text.
		facetFilterEntry.setId((Long) tuple[0]);
		// A null second column is stored as a count of zero.
		if (tuple[1] == null) {
			facetFilterEntry.setCount(0L);
		} else {
			facetFilterEntry.setCount((Long) tuple[1]);
		}
		facetFilterEntry.setPresentation((String) tuple[2]);
		return facetFilterEntry;
	}
}
