/*
 * Single-select control for hard fact generators. The no-argument constructor supplies the default
 * wicket id and modal panel name, while the two-argument one lets callers choose both.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.qlf.domain.hardfact.generator.HardFactGenerator;

public class CHardFactGeneratorSingleSelectImpl
    extends CEntitySingleSelectImpl<HardFactGenerator, NewEntitySingleSelectionModalPanel<HardFactGenerator>> {

  public CHardFactGeneratorSingleSelectImpl() {
    this("control", "qlfHardFactGeneratorSingleSelectModalPanel");
  }

  public CHardFactGeneratorSingleSelectImpl(String wicketId, String modalPanelName) {
    super(wicketId, modalPanelName);
  }

  @Override
  protected Class getTypeOfSelectableObject() {
    // Overrides the parent's hook for the selectable entity class.
    return HardFactGenerator.class;
  }
}
