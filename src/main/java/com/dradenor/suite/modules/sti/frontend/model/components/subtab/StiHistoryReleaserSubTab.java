/*
 * Configures a history sub-tab whose grid shows title, releaser and validTo columns, each
 * identifier prefixed with the given entity name; the constructor also clears the inherited
 * supportOpen flag.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.subtab;

import com.dradenor.suite.frontend.model.components.subtab.BaseHistorySubTab;
import com.dradenor.suite.kernel.domain.IBasicEntity;

import java.util.Arrays;
import java.util.List;

public class StiHistoryReleaserSubTab<BE extends IBasicEntity> extends BaseHistorySubTab<IBasicEntity> {

  private static final String TITLE = "#title";
  private static final String RELEASER = "#releaser";
  private static final String VALID_TO = "#historyDescription.validTo";

  private String entityName;

  protected StiHistoryReleaserSubTab(String entityName) {
    this.entityName = entityName;
    supportOpen = false;
  }

  @Override
  protected List<String> getGridVisibleColumns() {
    // Builds identifiers such as "Foo#title", "Foo#releaser" and "Foo#historyDescription.validTo"
    // for entityName "Foo".
    return Arrays.asList(entityName.concat(TITLE), entityName.concat(RELEASER), entityName.concat(VALID_TO));
  }
}
