/*
 * Read-only view of a search panel: its grid, filter, caption mapper, table layout menu,
 * configuration identifier and tree mode flag. The data source is reached only through the nested
 * provider.
 */
package com.dradenor.suite.view.model.mainframe.content.search;

import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IGridPanelFilter;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

public interface ISearchEngine {
    IGrid getGrid();

    IGridPanelFilter getFilter();

    ICaptionMapper getCaptionMapper();

    IMenu getTableLayoutMenu();

    IDataSourceProvider getDataSourceProvider();

    String getSearchConfigurationUID();

    boolean isSupportTreeMode();

    /**
     * Lets callers obtain the data source from getDataSourceProvider instead of directly from the
     * engine.
     */
    public static interface IDataSourceProvider {
        IDataSource getDataSource();
    }
}
