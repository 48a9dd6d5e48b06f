/*
 * Jackson converter that narrows a list of menu items to those a subclass accepts. convert hands
 * each element to isApplicable and copies the accepted ones, in their original order, into a new
 * ArrayList. A null list is returned unchanged, not turned into an empty one.
 */
package com.dradenor.suite.view.wicket.mainframe.components.menu.json.filter;

import com.fasterxml.jackson.databind.util.StdConverter;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.dradenor.suite.view.model.components.menu.IMenuItem;

import java.util.List;

public abstract class OnlyApplicableMenuItemsFilter
        extends StdConverter<List<? extends IMenuItem>, List<? extends IMenuItem>> {
    @Override
    public List<? extends IMenuItem> convert(final List<? extends IMenuItem> initialMenuItems) {
        if (initialMenuItems == null) {
            return initialMenuItems;
        }
        // Collections2.filter returns a lazy view, so copying it runs the predicate once per item
        // now and detaches the result from the source list.
        return Lists.newArrayList(Collections2.filter(initialMenuItems, new Predicate<IMenuItem>() {
            @Override
            public boolean apply(IMenuItem menuItem) {
                return isApplicable(menuItem);
            }
        }));
    }

    protected abstract boolean isApplicable(IMenuItem menuItem);
}
