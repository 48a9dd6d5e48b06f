/*
 * Single-select control for StrategicImportance entities that always uses the
 * "stiStrategicImportanceSingleSelectModalPanel" modal panel. Its constructor enables the display
 * of additional fields of the selected entity, and the no-argument constructor delegates to it
 * with the wicket id "control". The info button is tied to the "stiResultViewFormPanel" form
 * panel.
 */
package com.dradenor.suite.modules.sti.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;

public class CStiStrategicImportanceSingleSelect extends CEntitySingleSelectImpl<StrategicImportance, NewEntitySingleSelectionModalPanel<StrategicImportance>> {

  public CStiStrategicImportanceSingleSelect(String wicketId) {
    super(wicketId, "stiStrategicImportanceSingleSelectModalPanel");
    setEnabledDisplayingAdditionalFieldsOfSelectedEntity(true);
  }

  public CStiStrategicImportanceSingleSelect() {
    this("control");
  }

  @Override
  protected Class getTypeOfSelectableObject() {
    return StrategicImportance.class;
  }

  @Override
  public String getInfoButtonFormPanelName() {
    return "stiResultViewFormPanel";
  }
}
