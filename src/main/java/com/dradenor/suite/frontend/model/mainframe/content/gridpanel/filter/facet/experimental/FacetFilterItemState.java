/*
 * The three processing states a facet filter item can be in.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

public enum FacetFilterItemState {
	NEED_RECALCULATION, NEED_CONTENT, INITIALIZED
}
