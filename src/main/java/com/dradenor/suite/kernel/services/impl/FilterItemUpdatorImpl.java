/*
 * Assigns each filter item in a list to one search panel configuration and saves it through the
 * inherited update, inside one transaction.
 */
package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;
import com.dradenor.suite.kernel.domain.filteritem.FilterItem;
import com.dradenor.suite.kernel.services.newapproach.impl.DOUpdatorImpl;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class FilterItemUpdatorImpl extends DOUpdatorImpl<FilterItem> {

  public FilterItemUpdatorImpl(Class domainObjectClass) {
    super(domainObjectClass);
  }

  @Transactional
  public void updateFilterItemList(List<FilterItem> addItems, SearchPanelConfiguration configuration) {

    // Items are handled in list order, and the configuration is set before update so the change
    // goes out with it. An empty list does nothing.
    for (FilterItem newItem : addItems) {
      newItem.setSearchPanelConfiguration(configuration);
      update(newItem);
    }
  }
}
