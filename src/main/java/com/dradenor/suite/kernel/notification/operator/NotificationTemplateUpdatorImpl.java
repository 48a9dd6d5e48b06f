/*
 * Updates a notification template through the permission-aware base updater, then has the
 * notification event processor update the events for that template, both within one transaction.
 */
package com.dradenor.suite.kernel.notification.operator;

import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOUpdatorImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class NotificationTemplateUpdatorImpl extends PermissionableDOUpdatorImpl<NotificationTemplate> {

    public NotificationTemplateUpdatorImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Autowired
    private NotificationEventProcessor notificationEventProcessor;

    @Override
    @Transactional
    public void update(NotificationTemplate notificationTemplate) {
        super.update(notificationTemplate);

        // Runs only after super.update returns, so the processor works from the updated template;
        // a runtime exception here also rolls back the template update.
        notificationEventProcessor.updateEventsForNotificationTemplate(notificationTemplate);
    }
}
