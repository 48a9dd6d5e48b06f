/*
 * Finds the notification templates for a ClaNotificationEvent. It follows the event's
 * classification to the notification bundle of the classification's type, then lets the inherited
 * filterTemplatesByEvent keep the templates that match the event.
 */
package com.dradenor.suite.modules.cla.notification;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.notification.AbstractNotificationTemplatesFinder;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.notification.ClaNotificationBundle;
import com.dradenor.suite.modules.cla.notification.event.ClaNotificationEvent;

import java.util.ArrayList;
import java.util.Collection;

import org.springframework.util.Assert;

/**
 * Returns notification templates for specified cla entity. 
 */
public class ClaNotificationTemplateFinder extends AbstractNotificationTemplatesFinder {

    public Class registeredFor() {
        return ClaNotificationEvent.class;
    }

    /**
     * Spring Assert fails for a null event or for an event of another type. When the type has no
     * bundle the method returns null, not an empty collection.
     */
    public Collection<NotificationTemplate> find(Event event) {
        Assert.notNull(event);
        Assert.isInstanceOf(ClaNotificationEvent.class, event);
        final ClaNotificationEvent claEvent = (ClaNotificationEvent) event;
        final ClaClassification classification = claEvent.getDomainObject();
        ClaNotificationBundle bundle = classification.getType().getNotificationBundle();
        if (bundle == null) {
            return null;
        } else {
            // The bundle is unwrapped before the cast. Its templates are copied into a new list,
            // so the filter receives that copy rather than the bundle's own collection.
            bundle = (ClaNotificationBundle) DomainObjectUtil.unwrap(bundle);
            return filterTemplatesByEvent(new ArrayList<NotificationTemplate>(bundle.getNotificationTemplates()),
                                          event);
        }
    }
}
