/*
 * Specialises the notification bundle single-select for EVANotificationBundle, passing the modal
 * and info panel bean names and the bundle class to its base.
 */
package com.dradenor.suite.modules.rating.frontend.controls.select.single;

import com.dradenor.suite.modules.notification.frontend.controls.select.single.CNotificationBundleSingleSelectImpl;
import com.dradenor.suite.modules.rating.domain.notification.EVANotificationBundle;

public class CRatingNotificationBundleSingleSelectImpl extends CNotificationBundleSingleSelectImpl<EVANotificationBundle> {

    public CRatingNotificationBundleSingleSelectImpl(String modalPanelBeanName, String infoPanelBeanName) {
        super(modalPanelBeanName, infoPanelBeanName, EVANotificationBundle.class);
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        return EVANotificationBundle.class;
    }


}
