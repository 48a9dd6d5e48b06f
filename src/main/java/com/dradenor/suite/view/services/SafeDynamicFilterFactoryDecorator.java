/*
 * Wraps another filter factory, logging any Exception it throws as a warning and returning null
 * instead, so callers must handle a null filter item.
 */
package com.dradenor.suite.view.services;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;

public class SafeDynamicFilterFactoryDecorator implements IDynamicFilterFactory {
  
  private Logger logger = Log.getLogger("com.dradenor.suite.kernel.UserGridFilterSettings");
  
  
  private final IDynamicFilterFactory factory;
  
  public SafeDynamicFilterFactoryDecorator(IDynamicFilterFactory factory) {
    this.factory = factory;
  }

  @Override
  public IFilterItem createFilterItem(DynamicItem filterItem) {
    try {
      // Only Exception is caught; Errors still propagate to the caller.
      return factory.createFilterItem(filterItem);
    }  catch (Exception e) {
      logger.warn("Failed to create dynamic filter", e);
      return null;
    }
  }

}
