/*
 * Editable grid filter whose add and remove methods for filter items and menu items return the
 * filter itself, so the calls can be chained.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.view.model.components.menu.IMMenuItem;

public interface IMGridPanelFilter extends IGridPanelFilter {

    IMGridPanelFilter addFilterItem(IFilterItem filterItem);

    IMGridPanelFilter addMenuItem(IMMenuItem menuItem);

    IMGridPanelFilter removeMenuItem(IMMenuItem menuItem);

    IMGridPanelFilter removeAllMenuItems();

    IMGridPanelFilter removeFilterItem(IFilterItem filterItem);

    IMGridPanelFilter removeAllFilterItems();
}
