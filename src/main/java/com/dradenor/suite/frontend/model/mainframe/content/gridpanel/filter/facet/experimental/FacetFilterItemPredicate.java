/*
 * Guava predicate that selects filter item data whose filter item class is IFacetFilterItem or any
 * class implementing it. It holds no state, so one shared instance serves every caller.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.base.Predicate;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FilterDataFromSearchEngine;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.IFacetFilterItem;

import javax.annotation.Nullable;

final class FacetFilterItemPredicate implements Predicate<FilterDataFromSearchEngine.FilterItemData> {

	static final FacetFilterItemPredicate INSTANCE = new FacetFilterItemPredicate();

	@Override
	public boolean apply(final @Nullable FilterDataFromSearchEngine.FilterItemData input) {
		// isAssignableFrom also accepts subtypes and implementing classes, not only the interface
		// itself.
		return IFacetFilterItem.class.isAssignableFrom(input.getFilterItemClass());
	}

}
