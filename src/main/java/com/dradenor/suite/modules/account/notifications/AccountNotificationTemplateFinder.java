/*
 * Finds the notification templates for an AccountEvent as the SystemNotificationTemplate rows
 * whose eventName equals the event's name. find runs an id-only, cacheable Hibernate query in the
 * current session of the injected HibernateTemplate's session factory, then loads each full
 * NotificationTemplate by id through ntLoader, keeping the query's order. Getting the current
 * session needs a bound session, which the @Transactional on find supplies when it is called
 * through a Spring proxy.
 */
package com.dradenor.suite.modules.account.notifications;

import com.dradenor.suite.kernel.notification.AbstractNotificationTemplatesFinder;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.SystemNotificationTemplate;
import com.dradenor.suite.modules.account.notifications.events.AccountEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * To find the specific template for the notification.
 * 
 * 
 */
public class AccountNotificationTemplateFinder extends AbstractNotificationTemplatesFinder {

	private static final String ACCOUNT_PREFFIX_STRING = "account:";

	/**
	 * notification templates HB operator
	 */
	@Autowired
	private HibernateTemplate template;

	/**
	 * notification templates loader
	 */
	@Operator(NotificationTemplate.class)
	private Loader<NotificationTemplate> ntLoader;

	@Override
	public Class registeredFor() {
		return AccountEvent.class;
	}

	@Transactional
	@Override
	public Collection<NotificationTemplate> find(Event event) {

		// A null or non-AccountEvent argument fails with IllegalArgumentException before any query
		// runs.
		Assert.notNull(event);
		Assert.isInstanceOf(AccountEvent.class, event);
		AccountEvent accountEvent = (AccountEvent) event;

		DetachedCriteria dc = DetachedCriteria.forClass(SystemNotificationTemplate.class);

		dc.add(Restrictions.eq("eventName", accountEvent.getName()));
		// The id projection makes the query return ids, not entities; the entities come from
		// ntLoader below.
		dc.setProjection(Projections.id());
		Criteria executableCriteria = dc.getExecutableCriteria(template.getSessionFactory().getCurrentSession());
		// Lets Hibernate's query cache answer repeat lookups for the same event name when that
		// cache is enabled.
		executableCriteria.setCacheable(true);

		List idList = executableCriteria.list();

		List<NotificationTemplate> notificationTemplates = new ArrayList<NotificationTemplate>();
		for (Iterator iterator = idList.iterator(); iterator.hasNext();) {
			// Assumes the identifier type is Long; any other id type throws ClassCastException.
			Long id = (Long) iterator.next();
			// One load per id; no matching rows gives an empty list.
			notificationTemplates.add(ntLoader.load(id));
		}

		return notificationTemplates;
	}
}
