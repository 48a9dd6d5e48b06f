/*
 * Extends the read-only search engine contract with setters that wire in a main frame holder, a
 * grid handler, two restriction criteria callbacks and a search configuration identifier. It also
 * adds switches for menu item, filter menu and grid menu visibility and for grid and tree mode
 * support.
 */
package com.dradenor.suite.view.model.mainframe.content.search;

import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.view.model.components.grid.IGridHandler;
import com.dradenor.suite.view.model.components.grid.IMGrid;
import com.dradenor.suite.view.model.components.grid.IMainFrameHolder;

public interface IMSearchEngine extends ISearchEngine {
    String MENU_COMMAND_DIALOG_NEW_BOOKMARK_FILTER_ID = "command.dialog.new.bookmark.filter";
    String MENU_COMMAND_DIALOG_MANAGE_BOOKMARK_FILTER_ID = "command.dialog.manage.bookmark.filter";
    String MENU_COMMAND_DIALOG_LOAD_BOOKMARK_FILTER_ID = "command.dialog.load.bookmark.filter";
    String MENU_COMMAND_DIALOG_SETTINGS_FILTER_ID = "command.dialog.settings.filter";
    String MENU_COMMAND_DIALOG_SETTINGS_TABLE_ID = "command.dialog.settings.table";
    String MENU_COMMAND_GRID_MODE_TREE_PLAIN_ID = "command.grid.mode.tree-plain";

    void setMainFrameHolder(IMainFrameHolder mainFrameHolder);

    /**
     * This setter and setBusinessRuleRestrictionsCriteriaCallBack take the same callback type
     * through separate setters.
     */
    void setRestrictionsCriteriaCallBack(IMetaDataSource.RestrictionsCriteriaCallback callback);

    void setBusinessRuleRestrictionsCriteriaCallBack(IMetaDataSource.RestrictionsCriteriaCallback callback);

    void setGridHandler(IGridHandler gridHandler);

    void setMenuItemVisible(String menuItemId, boolean visible);

    void setFilterMenuVisible(boolean visible);

    void setGridMenuVisible(boolean visible);

    void setSearchConfigurationUID(String searchConfigurationUID);

    /**
     * Overrides ISearchEngine.getGrid with the narrower IMGrid return type, so callers of this
     * interface need no cast.
     */
    IMGrid getGrid();

    void setSupportTreeMode(boolean supportTreeMode);

    void setSupportGridMode(boolean supportGridMode);
}
