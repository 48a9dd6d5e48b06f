/*
 * Single-select for QLF notification bundles that passes its modal panel and info panel bean names
 * straight to the generic notification bundle select, together with the bundle class.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.select.single;

import com.dradenor.suite.modules.notification.frontend.controls.select.single.CNotificationBundleSingleSelectImpl;
import com.dradenor.suite.modules.qlf.domain.notification.QLFNotificationBundle;

public class CQLFNotificationBundleSingleSelectImpl extends CNotificationBundleSingleSelectImpl<QLFNotificationBundle> {
  public CQLFNotificationBundleSingleSelectImpl(String modalPanelBeanName, final String infoPanelBeanName) {
    super(modalPanelBeanName, infoPanelBeanName, QLFNotificationBundle.class);
  }

  @Override
  protected Class getTypeOfSelectableObject() {
    // Returns the same class that is handed to the parent constructor.
    return QLFNotificationBundle.class;
  }
}
