/*
 * Form panel for notification bundles. It never shows the copy button and always shows the save
 * button. It also holds a string under the notification template form panel property, which
 * callers set and read.
 */
package com.dradenor.suite.modules.notification.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewDomainObjectFormPanel;
import com.dradenor.suite.kernel.notification.domain.NotificationBundle;

public class NotificationBundleFormPanel extends NewDomainObjectFormPanel<NotificationBundle> {

    private String notificationTemplateFormPanel;
    
    public void setNotificationTemplateFormPanel(String notificationTemplateFormPanel) {
        this.notificationTemplateFormPanel = notificationTemplateFormPanel;
    }

    public String getNotificationTemplateFormPanel() {
        return notificationTemplateFormPanel;
    }

    @Override
    protected boolean isCopyButtonVisible() {
        // Bundles cannot be copied from this panel, because this rule ignores the object, the
        // lifecycle and permissions.
        return false;
    }

    @Override
    protected boolean isSaveButtonVisible() {
        return true;
    }
    
}
