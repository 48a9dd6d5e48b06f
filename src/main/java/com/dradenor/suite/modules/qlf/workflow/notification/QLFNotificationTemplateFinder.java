/*
 * Finds the notification templates that apply to a QLF inquiry event. find reads the inquiry from
 * the event, takes the notification bundle of its type, and passes that bundle's templates to
 * filterTemplatesByEvent, which keeps only those whose key matches the event name.
 */
package com.dradenor.suite.modules.qlf.workflow.notification;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.notification.AbstractNotificationTemplatesFinder;
import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.workflow.events.IQLFInquiryEvent;

import java.util.Collection;
import java.util.HashSet;

import org.springframework.util.Assert;

public class QLFNotificationTemplateFinder extends AbstractNotificationTemplatesFinder {

    /**
     * {@inheritDoc}
     */
    public Class registeredFor() {
        // The finder is registered for IQLFInquiryEvent.
        return IQLFInquiryEvent.class;
    }

    /**
     * {@inheritDoc}
     */
    public Collection<NotificationTemplate> find(Event event) {
        // Spring's Assert throws IllegalArgumentException if the event is null or is not an
        // IQLFInquiryEvent.
        Assert.notNull(event);
        Assert.isInstanceOf(IQLFInquiryEvent.class, event);
        IQLFInquiryEvent inquiryEvent = (IQLFInquiryEvent) event;
        AbstractInquiry rating = (AbstractInquiry) inquiryEvent.getDomainObject();
        NotificationBundle bundle = rating.getType().getNotificationBundle();
        // An inquiry type without a bundle gives null rather than an empty collection, so callers
        // must handle null.
        if (bundle == null) {
            return null;
        }
        bundle = (NotificationBundle) DomainObjectUtil.unwrap(bundle);
        return filterTemplatesByEvent(bundle.getNotificationTemplates(), event);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    protected Collection<NotificationTemplate> filterTemplatesByEvent(Collection<NotificationTemplate> templates, Event event) {

        // Removals go to a copy while the loop walks the original, which avoids a
        // ConcurrentModificationException.
        Collection<NotificationTemplate> filteredTemplates = new HashSet<NotificationTemplate>(templates);

        for (NotificationTemplate template : templates) {
            // A custom-field template is keyed by its event argument and any other template by its
            // event name, and that key is compared to the event name.
            String keyProperty = template.isCustomField() ? template.getEventArgument() : template.getEventName();
            if (!isPropertiesTheSame(keyProperty, event.getName()))
                filteredTemplates.remove(template);
        }

        return filteredTemplates;
    }
}
