/*
 * Single-select control for approvals that uses the approval modal panel under wicket id "control"
 * and names the approval form panel for its info button.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;

public class CApprovalSingleSelectImpl extends CEntitySingleSelectImpl<Approval, NewEntitySingleSelectionModalPanel<Approval>> {

  @Override
  public String getInfoButtonFormPanelName() {
    return "qlfApprovalFormPanel";
  }

  public CApprovalSingleSelectImpl() {
    super("control", "approvalSingleSelectModalPanel");
  }

  @Override
  protected Class getTypeOfSelectableObject() {
    // Reports Approval as the selectable type to the parent class.
    return Approval.class;
  }
}
