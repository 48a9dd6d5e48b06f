/*
 * Finds the templates for a SubstituteEvent as every SystemNotificationTemplate whose eventName
 * equals the event's name, using HibernateTemplate.findByCriteria. It loads the entities in one
 * query, with no id projection, query cache or per-id loader.
 */
package com.dradenor.suite.modules.account.notifications.substitute;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.notification.AbstractNotificationTemplatesFinder;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.modules.account.domain.SystemNotificationTemplate;
import com.dradenor.suite.modules.account.notifications.events.SubstituteEvent;

import java.util.Collection;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class SubstituteNowNotificationTemplateFinder extends AbstractNotificationTemplatesFinder {

	@Autowired
	private HibernateTemplate template;

	@Override
	public Class registeredFor() {
		return SubstituteEvent.class;
	}

	@Override
	public Collection<NotificationTemplate> find(Event event) {
		Preconditions.checkNotNull(event);
		// A null event fails with NullPointerException; any other event type fails with
		// IllegalStateException.
		Preconditions.checkState(event instanceof SubstituteEvent);

		SubstituteEvent substituteEvent = (SubstituteEvent) event;

		DetachedCriteria dc = DetachedCriteria.forClass(SystemNotificationTemplate.class);
		
		dc.add(Restrictions.eq("eventName", substituteEvent.getName()));

		// Returns the raw list from findByCriteria, which is empty when no template matches.
		return template.findByCriteria(dc);
	}
}
