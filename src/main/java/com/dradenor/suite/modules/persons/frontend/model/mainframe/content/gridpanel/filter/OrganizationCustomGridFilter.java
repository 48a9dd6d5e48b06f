/*
 * Defines a grid filter item that offers only the equals, not-equals and between conditions,
 * passing its key and that fixed condition set to the FilterItem base.
 */
package com.dradenor.suite.modules.persons.frontend.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.FilterItem;

public class OrganizationCustomGridFilter extends FilterItem {

  static final Condition[] CUSTOM_FILTER_ITEM_CONDITIONS = {
      Condition.EQUALS,
      Condition.NOT_EQUALS,
      Condition.BETWEEN
  };

  public OrganizationCustomGridFilter(String key) {
    super(key, CUSTOM_FILTER_ITEM_CONDITIONS);
  }
}
