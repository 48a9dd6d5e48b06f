/*
 * Generic single-select for questions: callers choose the question subtype and modal panel type
 * through the type parameters, and the constructors default the wicket id and modal panel name
 * when they are omitted.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;

public class CQLFQuestionSingleSelect<C extends QLFAbstractQuestion, MP extends NewEntitySingleSelectionModalPanel<C>> extends CEntitySingleSelectImpl<C, MP> {

  public CQLFQuestionSingleSelect(String wicketId, String modalPanelName) {
    super(wicketId, modalPanelName);
  }

  public CQLFQuestionSingleSelect(String modalPanelName) {
    this("control", modalPanelName);
  }

  public CQLFQuestionSingleSelect() {
    this("control", "qlfQuestionSingleSelectModalPanel");
  }

  protected Class getTypeOfSelectableObject() {
    // Returns QLFQuestion.class whatever type C is bound to.
    return QLFQuestion.class;
  }

  public String getModuleName() {
    // Returns the fixed module key qlf-module.
    return "qlf-module";
  }
}
