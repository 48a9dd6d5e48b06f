/*
 * Resolves the notification options for an account, falling back to a shared default record whose
 * account is null. If no default record exists, one is created and persisted. findByAccount is the
 * entry point: it tries the account's own record first and then the default. Both lookups use the
 * same DAO with Hibernate criteria and take the first match when several rows qualify.
 */
package com.dradenor.suite.kernel.notification.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.notification.domain.NotificationOptions;
import com.dradenor.suite.kernel.notification.services.INotificationOptionsService;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Collection;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class NotificationOptionsServiceImpl implements INotificationOptionsService
{
	/**
	 * Built directly rather than injected, so it exists as soon as the instance is constructed.
	 */
	private DAO<NotificationOptions> notificationOptionsDAO = DAOImpl.createDAO(NotificationOptions.class);

	@Operator(NotificationOptions.class)
	private Persister<NotificationOptions> notificationOptionsPersister;

	/**
	 * The account lookup, the default lookup and a possible default insert all run in this one
	 * transaction, because they are plain calls on the same instance.
	 */
	@Transactional
	public NotificationOptions findByAccount(Account account)
	{
		NotificationOptions resultOptions = null;

		if (account == null)
		{
			resultOptions = getDefaultNotificationOptions();
		}
		else
		{
			resultOptions = getAccountNotificationOptions(account);

			if (resultOptions == null)
			{
				resultOptions = getDefaultNotificationOptions();
			}
		}

		return resultOptions;
	}

	/**
	 * Returns null instead of a default when the account has no record, so callers can tell "no
	 * own options" apart from "default options".
	 */
	public NotificationOptions getAccountNotificationOptions(Account account)
	{
		DetachedCriteria criteria = DetachedCriteria.forClass(NotificationOptions.class);
		criteria.add(Restrictions.eq("account", account));

		Collection<NotificationOptions> options = notificationOptionsDAO.findByCriteria(criteria);

		if (options == null || options.size() <= 0)
		{
			return null;
		}
		else
		{
			// No ordering is set on the criteria, so if an account has several rows, which one is
			// returned is not fixed.
			return options.iterator().next();
		}
	}

	private NotificationOptions getDefaultNotificationOptions()
	{
		DetachedCriteria criteria = DetachedCriteria.forClass(NotificationOptions.class);
		// A null account marks the global default row.
		criteria.add(Restrictions.isNull("account"));

		NotificationOptions resultOptions = null;
		Collection<NotificationOptions> options = notificationOptionsDAO.findByCriteria(criteria);

		if (options == null || options.size() <= 0)
		{
			// The default is created lazily: the first lookup that finds none inserts one, and
			// later lookups find that row.
			resultOptions = saveDefaultNotificationOptions();
		}
		else
		{
			resultOptions = options.iterator().next();
		}

		return resultOptions;
	}

	private NotificationOptions saveDefaultNotificationOptions()
	{
		NotificationOptions resultOptions;

		resultOptions = new NotificationOptions();

		// The new entity keeps whatever values its no-argument constructor sets.
		notificationOptionsPersister.persist(resultOptions);

		return resultOptions;
	}
}
