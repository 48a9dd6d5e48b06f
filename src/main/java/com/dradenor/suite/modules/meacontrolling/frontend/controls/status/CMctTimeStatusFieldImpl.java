/*
 * Shows an MctTimeStatus value as a status field whose icon is looked up from the value's time
 * status.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.controls.status;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatusIcon;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;

public class CMctTimeStatusFieldImpl extends CStatusFieldImpl<MctTimeStatus> {
  
  public CMctTimeStatusFieldImpl(final String wicketId) {
    super(wicketId);
  }
  
  @Override
  public IIcon getIcon() {
    // Both the field value and its time status value must be present. Otherwise no icon is
    // returned, so an unset field shows none.
    if (getValue() != null && getValue().getTimeStatusValue() != null) {
      return MctTimeStatusIcon.valueOf(getValue().getTimeStatusValue());
    } else {
      return null;
    }
  }
  
  public CMctTimeStatusFieldImpl() {
    this("control");
  }
}
