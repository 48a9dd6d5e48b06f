/*
 * Resolves the notification templates to send for a strategic-importance event. The event's domain
 * object leads to its type's NotificationBundle, whose templates are narrowed by the inherited
 * filter to those matching the event. registeredFor names StiNotificationEvent as the event class
 * handled here.
 */
package com.dradenor.suite.modules.sti.notification;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.notification.AbstractNotificationTemplatesFinder;
import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.notification.event.StiNotificationEvent;

import java.util.Collection;

import org.springframework.util.Assert;

public class StiNotificationTemplateFinder extends AbstractNotificationTemplatesFinder {
    
    @Override
    public Class registeredFor() {
        return StiNotificationEvent.class;
    }

    @Override
    public Collection<NotificationTemplate> find(Event event) {
        // Spring's Assert throws IllegalArgumentException for a null event or any other event
        // class, so the cast below cannot fail.
        Assert.notNull(event);
        Assert.isInstanceOf(StiNotificationEvent.class, event);

        final StiNotificationEvent stiEvent = (StiNotificationEvent)event;
        final StrategicImportance stiproj = stiEvent.getDomainObject();
        NotificationBundle bundle = stiproj.getType().getNotificationBundle();
        // With no bundle on the type, the result is null rather than an empty collection.
        if (bundle == null) {
            return null;
        }
        bundle = (NotificationBundle) DomainObjectUtil.unwrap(bundle);
        return this.filterTemplatesByEvent(bundle.getNotificationTemplates(), event);
    }

}
