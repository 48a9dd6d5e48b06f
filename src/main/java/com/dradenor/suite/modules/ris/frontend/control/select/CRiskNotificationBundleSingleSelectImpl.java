/*
 * Notification bundle single-select narrowed to risk notification bundles. The class is both
 * passed to the superclass constructor and returned as the selectable type, so both places name
 * the same class.
 */
package com.dradenor.suite.modules.ris.frontend.control.select;

import com.dradenor.suite.modules.notification.frontend.controls.select.single.CNotificationBundleSingleSelectImpl;
import com.dradenor.suite.modules.ris.domain.notification.RiskNotificationBundle;

public class CRiskNotificationBundleSingleSelectImpl
        extends CNotificationBundleSingleSelectImpl<RiskNotificationBundle> {

    public CRiskNotificationBundleSingleSelectImpl(final String modalPanelBeanName, final String infoPanelBeanName) {
        super(modalPanelBeanName, infoPanelBeanName, RiskNotificationBundle.class);
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        return RiskNotificationBundle.class;
    }

}
