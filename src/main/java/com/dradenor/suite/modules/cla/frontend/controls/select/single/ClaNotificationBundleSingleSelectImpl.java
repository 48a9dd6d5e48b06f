/*
 * Notification bundle single select fixed to ClaNotificationBundle; callers choose the modal and
 * info panel beans, and the class argument tells the base select which bundle type it offers.
 */
package com.dradenor.suite.modules.cla.frontend.controls.select.single;

import com.dradenor.suite.modules.cla.domain.notification.ClaNotificationBundle;
import com.dradenor.suite.modules.notification.frontend.controls.select.single.CNotificationBundleSingleSelectImpl;

@SuppressWarnings("serial")
public class ClaNotificationBundleSingleSelectImpl extends CNotificationBundleSingleSelectImpl<ClaNotificationBundle> {

	public ClaNotificationBundleSingleSelectImpl(final String modalPanelBeanName, final String infoPanelBeanName) {
		super(modalPanelBeanName, infoPanelBeanName, ClaNotificationBundle.class);
	}
}
