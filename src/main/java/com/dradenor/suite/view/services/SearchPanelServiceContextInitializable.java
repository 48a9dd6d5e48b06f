/*
 * Setter-only contract that receives the available filters and columns, the initial sort column
 * and direction, a user id, a grid identity, and whether grid and tree modes are supported. The
 * sort direction is a boxed Boolean, so it can be null.
 */
package com.dradenor.suite.view.services;

import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;

import java.util.List;

public interface SearchPanelServiceContextInitializable {
  void setAvailableFilters(List<IFilterItem> availableFilters);
  void setAvailableColumns(List<IGridColumn> availableColumns);

  void setAscendingSorting(Boolean ascendingSorting);
  void setSortColumnIdentifier(String sortColumnId);

  void setUserId(Long id);

  void setGridIdentity(String gridIdentity);

  void setGridModeSupported(boolean gridModeSupported);
  void setTreeModeSupported(boolean treeModeSupported);
}
