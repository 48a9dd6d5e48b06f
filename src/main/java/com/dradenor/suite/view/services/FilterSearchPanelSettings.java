/*
 * Filter items selected on a search panel. The list starts empty, the setter may replace it with
 * any list, including null, and the getter returns the held list itself.
 */
package com.dradenor.suite.view.services;

import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;

import java.util.ArrayList;
import java.util.List;

public class FilterSearchPanelSettings extends BaseSearchPanelSettings {
  private List<IFilterItem> selectedFilters = new ArrayList<IFilterItem>();

  public List<IFilterItem> getSelectedFilters() {
    return selectedFilters;
  }

  public void setSelectedFilters(List<IFilterItem> selectedFilters) {
    this.selectedFilters = selectedFilters;
  }
}
