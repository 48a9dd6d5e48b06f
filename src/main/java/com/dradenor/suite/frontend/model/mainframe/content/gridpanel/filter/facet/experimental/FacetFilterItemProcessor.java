/*
 * Tracks processing with a nested three-state enum that starts at NEED_CONTENT. The state field is
 * volatile, so a change written on one thread is visible to reads on others.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import java.util.Collection;
import java.util.List;

public class FacetFilterItemProcessor {

	enum FacetFilterItemProcessorState {
		NEED_RECALCULATION,
		NEED_CONTENT,
		INITIALIZED
	}

	private volatile FacetFilterItemProcessorState currentState = FacetFilterItemProcessorState.NEED_CONTENT;


	public List<FacetFilterEntry> getAvailableEntries(Collection<Long> userSelection) {
		return null;

	}


}
