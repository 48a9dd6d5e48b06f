/*
 * Builds one filter item from a DynamicItem's identifier and data.
 */
package com.dradenor.suite.view.services;

import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;

public interface IDynamicFilterFactory {
	
  /**
   * Shared "#" delimiter available to every implementation.
   */
  public static final String DATA_DELIMETER = "#";
  
	IFilterItem createFilterItem(DynamicItem filterItem);

}
