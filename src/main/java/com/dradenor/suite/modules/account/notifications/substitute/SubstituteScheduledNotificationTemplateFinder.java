/*
 * Finds the templates for a SubstituteScheduledEvent as every SystemNotificationTemplate whose
 * eventName equals the event's name. The query is the same as the one for immediate substitute
 * events and differs only in the event type it accepts, loading entities directly through
 * HibernateTemplate.findByCriteria.
 */
package com.dradenor.suite.modules.account.notifications.substitute;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.notification.AbstractNotificationTemplatesFinder;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.modules.account.domain.SystemNotificationTemplate;
import com.dradenor.suite.modules.account.notifications.events.SubstituteScheduledEvent;

import java.util.Collection;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class SubstituteScheduledNotificationTemplateFinder extends AbstractNotificationTemplatesFinder {

	@Autowired
	private HibernateTemplate template;

	@Override
	public Class registeredFor() {
		return SubstituteScheduledEvent.class;
	}

	@Override
	public Collection<NotificationTemplate> find(Event event) {
		Preconditions.checkNotNull(event);
		// A null event fails with NullPointerException; any other event type fails with
		// IllegalStateException.
		Preconditions.checkState(event instanceof SubstituteScheduledEvent);

		SubstituteScheduledEvent substituteEvent = (SubstituteScheduledEvent) event;

		DetachedCriteria dc = DetachedCriteria.forClass(SystemNotificationTemplate.class);
		
		dc.add(Restrictions.eq("eventName", substituteEvent.getName()));

		// Returns the raw list from findByCriteria, which is empty when no template matches.
		return template.findByCriteria(dc);
	}
}
