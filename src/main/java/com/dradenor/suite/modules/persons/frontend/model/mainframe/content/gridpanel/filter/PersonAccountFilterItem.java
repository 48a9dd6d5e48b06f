/*
 * Turns a true or false text entry into a null check on the filtered property: true selects the
 * is-not-null condition and false selects is-null, and these are the only two conditions offered.
 */
package com.dradenor.suite.modules.persons.frontend.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.BooleanFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;

public class PersonAccountFilterItem extends BooleanFilterItem {

  static final Condition[] PERSON_ACCOUNT_FILTER_ITEM_CONDITIONS = {
      Condition.IS_NULL,
      Condition.IS_NOT_NULL
  };

  public PersonAccountFilterItem(String key, IPropertyDataSourceFilter dataSourceFilter) {
    super(key, dataSourceFilter, PERSON_ACCOUNT_FILTER_ITEM_CONDITIONS);
  }

  @Override
  public void validateInput() {

    boolean isTrue = getUserInput().equalsIgnoreCase("true");
    boolean isFalse = getUserInput().equalsIgnoreCase("false");

    // Any input other than true or false, in any letter case, leaves the condition and value
    // unchanged; for example, "TRUE" gives IS_NOT_NULL with the value true.
    if (isTrue || isFalse) {

      if (isTrue) {
        setSelectedCondition(Condition.IS_NOT_NULL);
      } else {
        setSelectedCondition(Condition.IS_NULL);
      }

      setValue(Boolean.parseBoolean(getUserInput()));
    }

  }
}
