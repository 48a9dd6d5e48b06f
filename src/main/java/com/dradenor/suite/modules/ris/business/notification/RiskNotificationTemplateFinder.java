/*
 * Selects the notification templates that apply to an assessment event. It reads the event's
 * domain object as an Assessment, follows the assessment's process type to its notification
 * bundle, and filters that bundle's templates against the event. Custom-field templates are
 * matched on the event argument; all other templates are matched on the event name. The comparison
 * itself is done by the inherited isPropertiesTheSame. A type with no bundle yields null rather
 * than an empty collection.
 */
package com.dradenor.suite.modules.ris.business.notification;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.notification.AbstractNotificationTemplatesFinder;
import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.modules.ris.domain.process.Type;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import java.util.Collection;
import java.util.HashSet;

/**
 * Template finder for assessment events.
 * 
 */
public class RiskNotificationTemplateFinder extends AbstractNotificationTemplatesFinder {

    /**
     * {@inheritDoc}
     */
    @Override
    public Class registeredFor() {
        // find casts the event to this interface and its domain object to Assessment, so any other
        // event would fail there with a ClassCastException.
        return IAssessmentEvent.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<NotificationTemplate> find(final Event inquiryEvent) {
        final Assessment assessment = (Assessment) ((IAssessmentEvent) inquiryEvent).getDomainObject();
        final Type type = assessment.getType();
        final NotificationBundle notificationBundle = type.getNotificationBundle();
        // Callers receive null, not an empty collection, when the type has no bundle.
        if (notificationBundle == null) {
            return null;
        }
        // The bundle is unwrapped before its template collection is read.
        final NotificationBundle unproxyNotificationBundle = (NotificationBundle) DomainObjectUtil.unwrap(notificationBundle);
        return filterTemplatesByEvent(unproxyNotificationBundle.getNotificationTemplates(), inquiryEvent);
    }

    /**
     * Filters notification templates based by the specified event.
     * 
     * @param templates
     *            possible templates
     * @param event
     *            event that identifies template
     * @return filtered set of notification templates.
     */
    protected Collection<NotificationTemplate> filterTemplatesByEvent(final Collection<NotificationTemplate> templates,
            final Event event) {
        // Copies the templates into a HashSet so that mismatches can be removed while the original
        // collection is iterated. The copy also collapses templates that are equal.
        final Collection<NotificationTemplate> result = new HashSet<NotificationTemplate>(templates);
        for (final NotificationTemplate template : templates) {
            // For example, a custom-field template with event argument X is kept only when
            // isPropertiesTheSame accepts X against the event's argument; the event name is
            // ignored for that template.
            final String stringToCompare = template.isCustomField() ? event.getArgument() : event.getName();
            final String templateField = template.isCustomField() ? template.getEventArgument() : template.getEventName();
            if (!isPropertiesTheSame(templateField, stringToCompare)) {
                result.remove(template);
            }
        }
        return result;
    }
}
