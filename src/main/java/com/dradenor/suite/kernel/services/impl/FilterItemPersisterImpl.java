/*
 * Attaches each filter item in a list to one search panel configuration and then stores it through
 * the inherited persist, inside one transaction.
 */
package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;
import com.dradenor.suite.kernel.domain.filteritem.FilterItem;
import com.dradenor.suite.kernel.services.newapproach.impl.DOPersisterImpl;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class FilterItemPersisterImpl extends DOPersisterImpl<FilterItem> {

  public FilterItemPersisterImpl(Class domainObjectClass) {
    super(domainObjectClass);
  }

  @Transactional
  public void persistFilterItemList(List<FilterItem> addItems, SearchPanelConfiguration configuration) {
    // The configuration is set before persist so the reference is stored with the new row. An
    // empty list does nothing.
    for (FilterItem newItem : addItems) {
      newItem.setSearchPanelConfiguration(configuration);
      persist(newItem);
    }
  }
}
