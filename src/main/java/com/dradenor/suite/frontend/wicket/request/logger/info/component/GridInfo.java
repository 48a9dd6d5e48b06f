/*
 * Labels a grid for the request logger with the header item ids, tree mode and sortable flag read
 * from the grid model that the WGrid holds.
 */
package com.dradenor.suite.frontend.wicket.request.logger.info.component;

import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.wicket.application.request.logger.ComponentInfo;
import com.dradenor.suite.view.wicket.components.grid.WGrid;

public class GridInfo extends ComponentInfo<WGrid, IGrid> {

    public GridInfo(final WGrid component) {
        super(component, component.getGrid(), "grid");
    }

    @Override
    protected String represent(final IGrid component) {
        // The header ids are printed with their own toString, so the form of the list depends on
        // the collection returned.
        return String.format("{headerIds: %s, treeMode: %s, sortable: %s}", component.getHeaderItemIds(), component.getTreeMode(), component.isSortable());
    }
}
