/*
 * Keeps only the menu items whose isVisible returns true, preserving their order, by supplying the
 * predicate to the inherited convert.
 */
package com.dradenor.suite.view.wicket.mainframe.components.menu.json.filter;

import com.dradenor.suite.view.model.components.menu.IMenuItem;

public class OnlyVisibleMenuItemsFilter extends OnlyApplicableMenuItemsFilter {
    @Override
    protected boolean isApplicable(IMenuItem menuItem) {
        return menuItem.isVisible();
    }
}
