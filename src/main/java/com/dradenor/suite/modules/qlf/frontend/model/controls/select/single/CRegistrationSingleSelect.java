/*
 * Single-select control for registrations whose info button target depends on whether the current
 * user is internal.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

public class CRegistrationSingleSelect extends CEntitySingleSelectImpl<Registration, NewEntitySingleSelectionModalPanel<Registration>> {

  public CRegistrationSingleSelect() {
    super("control", "registrationSingleSelectModalPanel");
  }

  public String getInfoButtonFormPanelName() {
    // Checked on every call: internal users get qlfAnalyzeRegistrationFormPanel and others get
    // qlfAnalyzeRegistrationForExternalFormPanel, the same pattern the assessment single-select
    // follows.
    return CurrentUser.get().isInternal() ? "qlfAnalyzeRegistrationFormPanel" : "qlfAnalyzeRegistrationForExternalFormPanel";
  }


  @Override
  protected Class getTypeOfSelectableObject() {
    return Registration.class;
  }
}
