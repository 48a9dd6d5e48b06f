/*
 * Single-select control for questionnaires. Its public constructor uses the default wicket id and
 * modal panel name, and the protected constructor lets subclasses supply other ones.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;

public class CQLFQuestionnaireSingleSelect extends CEntitySingleSelectImpl<QLFQuestionnaire, NewEntitySingleSelectionModalPanel<QLFQuestionnaire>> {

  /**
   * Public, so other code can refer to the default modal panel bean name.
   */
  public static final String DEFAULT_MODAL_PANEL_NAME = "qlfQuestionnaireSingleSelectModalPanel";

  protected CQLFQuestionnaireSingleSelect(String wicketId, String modalPanelName) {
    super(wicketId, modalPanelName);
  }

  public CQLFQuestionnaireSingleSelect() {
    this("control", DEFAULT_MODAL_PANEL_NAME);
  }

  @Override
  protected Class getTypeOfSelectableObject() {
    // Overrides the parent's hook for the selectable entity class.
    return QLFQuestionnaire.class;
  }
}
