/*
 * Single-select control for spontaneous assessment templates, built with the fixed wicket id
 * "control" and the template modal panel bean.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;

public class CSpontaneousAssessmentSingleSelect extends CEntitySingleSelectImpl<SpontaneousAssessmentTemplate, NewEntitySingleSelectionModalPanel<SpontaneousAssessmentTemplate>> {

  public CSpontaneousAssessmentSingleSelect() {
    super("control", "spontaneousAssessmentTemplateSingleSelectModalPanel");
  }

  @Override
  protected Class getTypeOfSelectableObject() {
    // Overrides the parent's hook for the selectable type, returning the template class.
    return SpontaneousAssessmentTemplate.class;
  }
}
