/*
 * Single-select control for spontaneous registration templates, built with the fixed wicket id
 * "control" and the template modal panel bean.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;

public class CSpontaneousRegistrationTemplateSingleSelect extends CEntitySingleSelectImpl<SpontaneousRegistrationTemplate, NewEntitySingleSelectionModalPanel<SpontaneousRegistrationTemplate>> {

  public CSpontaneousRegistrationTemplateSingleSelect() {
    super("control", "spontaneousRegistrationTemplateSingleSelectModalPanel");
  }

  @Override
  protected Class getTypeOfSelectableObject() {
    // Overrides the parent's hook for the selectable type, returning the registration template
    // class.
    return SpontaneousRegistrationTemplate.class;
  }
}
