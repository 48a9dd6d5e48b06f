/*
 * Single-select control for StiCriterion entities, built on the generic entity single-select base.
 * The shorter constructors chain to the two-argument one, with "control" as the default wicket id
 * and MODAL_PANEL_NAME as the default modal panel. The selectable type is reported as StiCriterion
 * and the module name as "sti-module".
 */
package com.dradenor.suite.modules.sti.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;

public class CStiCriterionSingleSelectImpl extends CEntitySingleSelectImpl<StiCriterion, NewEntitySingleSelectionModalPanel<StiCriterion>> {

  public static final String MODAL_PANEL_NAME = "stiCriterionSingleSelectModalPanel";


  public CStiCriterionSingleSelectImpl(String wicketId, String modalPanelName) {
    super(wicketId, modalPanelName);
  }

  public CStiCriterionSingleSelectImpl(String modalPanelName) {
    this("control", modalPanelName);
  }

  public CStiCriterionSingleSelectImpl() {
    this("control", MODAL_PANEL_NAME);
  }


  @Override
  protected Class getTypeOfSelectableObject() {
    return StiCriterion.class;
  }

  public String getModuleName() {
    return "sti-module";
  }
}
