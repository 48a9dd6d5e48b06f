/*
 * Mutable bean that carries what is needed to load, save or describe one user's settings for one
 * grid: the user, the grid identity, the available columns and filters, the mode flags, the sort
 * state and the dynamic factories. It does no validation, and setters store the references they
 * receive, so the lists and maps stay shared with the caller. SearchSettingsMetadataProvider
 * requires userId, gridIdentity, availableColumns and availableFilters to be non-null.
 */
package com.dradenor.suite.view.dao;

import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.services.IDynamicColumnFactory;
import com.dradenor.suite.view.services.IDynamicFilterFactory;

import java.util.List;
import java.util.Map;

public class SettingsContext {
    /**
     * Outer cache key in SearchSettingsMetadataProvider; removing it there clears all of this
     * user's grid entries.
     */
    private Long userId;
    /**
     * Its size and column identifiers are compared against cached metadata to decide whether that
     * metadata must be rebuilt.
     */
    private List<IGridColumn> availableColumns;
    /**
     * Its size and filter keys are checked the same way as the columns when deciding whether
     * cached metadata is stale.
     */
    private List<IFilterItem> availableFilters;
    /**
     * Inner cache key, which is also passed into each SearchSettingsMetadata that is built.
     */
    private String gridIdentity;
    /**
     * Primitive flags default to false when never set.
     */
    private boolean treeModeSupported;
    private boolean gridModeSupported;
    /**
     * Boxed, so null (not set) can be told apart from an explicit false.
     */
    private Boolean ascendingSorting;
    private String sortColumnIdentifier;
    /**
     * Boxed like ascendingSorting, so null means the tree mode was never chosen.
     */
    private Boolean treeMode;
    /**
     * Maps are keyed by String and stored as given, not copied.
     */
    private Map<String, IDynamicColumnFactory> columnFactories;
    private Map<String, IDynamicFilterFactory> filterFactories;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public List<IGridColumn> getAvailableColumns() {
        return availableColumns;
    }

    public void setAvailableColumns(List<IGridColumn> availableColumns) {
        this.availableColumns = availableColumns;
    }

    public List<IFilterItem> getAvailableFilters() {
        return availableFilters;
    }

    public void setAvailableFilters(List<IFilterItem> availableFilters) {
        this.availableFilters = availableFilters;
    }

    public String getGridIdentity() {
        return gridIdentity;
    }

    public void setGridIdentity(String gridIdentity) {
        this.gridIdentity = gridIdentity;
    }

    public boolean isTreeModeSupported() {
        return treeModeSupported;
    }

    public void setTreeModeSupported(boolean treeModeSupported) {
        this.treeModeSupported = treeModeSupported;
    }

    public boolean isGridModeSupported() {
        return gridModeSupported;
    }

    public void setGridModeSupported(boolean gridModeSupported) {
        this.gridModeSupported = gridModeSupported;
    }

    public Boolean getAscendingSorting() {
        return ascendingSorting;
    }

    public void setAscendingSorting(Boolean ascendingSorting) {
        this.ascendingSorting = ascendingSorting;
    }

    public String getSortColumnIdentifier() {
        return sortColumnIdentifier;
    }

    public void setSortColumnIdentifier(String sortColumnIdentifier) {
        this.sortColumnIdentifier = sortColumnIdentifier;
    }

    public Boolean getTreeMode() {
        return treeMode;
    }

    public void setTreeMode(Boolean treeMode) {
        this.treeMode = treeMode;
    }

    public Map<String, IDynamicColumnFactory> getColumnFactories() {
        return columnFactories;
    }

    public void setColumnFactories(Map<String, IDynamicColumnFactory> columnFactories) {
        this.columnFactories = columnFactories;
    }

    public Map<String, IDynamicFilterFactory> getFilterFactories() {
        return filterFactories;
    }

    public void setFilterFactories(Map<String, IDynamicFilterFactory> filterFactories) {
        this.filterFactories = filterFactories;
    }
}
