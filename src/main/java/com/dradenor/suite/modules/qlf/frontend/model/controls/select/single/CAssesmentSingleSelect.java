/*
 * Single-select control for assessments whose info button opens a different analysis form
 * depending on the current user.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;

public class CAssesmentSingleSelect extends CEntitySingleSelectImpl<Assessment, NewEntitySingleSelectionModalPanel<Assessment>> {

  @Override
  public String getInfoButtonFormPanelName() {
    // Evaluated on every call, so the result follows the current user at that moment: internal
    // users get qlfAnalyzeAssessmentFormPanel, and all others get the external variant.
    return CurrentUser.get().isInternal() ? "qlfAnalyzeAssessmentFormPanel" : "qlfAnalyzeAssessmentForExternalFormPanel";
  }

  public CAssesmentSingleSelect() {
    super("control", "assessmentSingleSelectModalPanel");
  }

  @Override
  protected Class getTypeOfSelectableObject() {
    return Assessment.class;
  }
}
