/*
 * Grid part of the search panel settings: the sort column key and direction, the tree mode flag
 * and the visible columns. The settings service saves and loads it on its own as a per-grid or
 * all-grids default, and SearchPanelSettings pairs it with the filter settings. The visible
 * columns list starts empty.
 */
package com.dradenor.suite.view.services;

import com.dradenor.suite.view.model.components.grid.IGridColumn;

import java.util.ArrayList;
import java.util.List;

public class GridSearchPanelSettings extends BaseSearchPanelSettings {
  /**
   * Null until set; both boolean flags default to false.
   */
  private String sortingColumnKey;

  private boolean ascendingSorting;

  private boolean treeModeEnabled;

  private List<IGridColumn> visibleColumns = new ArrayList<IGridColumn>();

  public String getSortingColumnKey() {
    return sortingColumnKey;
  }

  public void setSortingColumnKey(String sortingColumnKey) {
    this.sortingColumnKey = sortingColumnKey;
  }

  public boolean isAscendingSorting() {
    return ascendingSorting;
  }

  public void setAscendingSorting(boolean ascendingSorting) {
    this.ascendingSorting = ascendingSorting;
  }

  public boolean isTreeModeEnabled() {
    return treeModeEnabled;
  }

  public void setTreeModeEnabled(boolean treeModeEnabled) {
    this.treeModeEnabled = treeModeEnabled;
  }

  public List<IGridColumn> getVisibleColumns() {
    return visibleColumns;
  }

  public void setVisibleColumns(List<IGridColumn> visibleColumns) {
    this.visibleColumns = visibleColumns;
  }

}
