/*
 * Specialises the notification bundle single-select for MctNotificationBundle, passing that class
 * to the superclass constructor together with the modal and info panel bean names.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.controls.select.single;

import com.dradenor.suite.modules.meacontrolling.domain.notification.MctNotificationBundle;
import com.dradenor.suite.modules.notification.frontend.controls.select.single.CNotificationBundleSingleSelectImpl;

public class CMctNotificationBundleSingleSelectImpl extends CNotificationBundleSingleSelectImpl<MctNotificationBundle> {
  
  public CMctNotificationBundleSingleSelectImpl(final String modalPanelBeanName, final String infoPanelBeanName) {
    super(modalPanelBeanName, infoPanelBeanName, MctNotificationBundle.class);
  }
  
  /**
   * Returns the same class that the constructor hands to the superclass.
   */
  @Override
  protected Class getTypeOfSelectableObject() {
    return MctNotificationBundle.class;
  }
}
