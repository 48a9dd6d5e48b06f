/*
 * Single-select control for questionnaire chapters, with three constructors that fill in defaults
 * ("control" as wicket id, then the chapter modal panel) for whatever arguments they omit.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapter;

public class CQLFChapterSingleSelect extends CEntitySingleSelectImpl<QLFChapter, NewEntitySingleSelectionModalPanel<QLFChapter>> {

  public CQLFChapterSingleSelect(String wicketId, String modalPanelName) {
    super(wicketId, modalPanelName);
  }

  public CQLFChapterSingleSelect(String modalPanelName) {
    this("control", modalPanelName);
  }

  public CQLFChapterSingleSelect() {
    this("control", "chapterLastSliceSingleSelectModalPanel");
  }

  protected Class getTypeOfSelectableObject() {
    // The selectable type stays QLFChapter whichever modal panel is used.
    return QLFChapter.class;
  }

  public String getModuleName() {
    // Returns the fixed module key qlf-module.
    return "qlf-module";
  }
}
