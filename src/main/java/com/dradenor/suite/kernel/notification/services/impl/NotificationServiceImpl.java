/*
 * Read-only queries over notifications, each selecting by a status value. They cover accumulating
 * notifications for one account, sent notifications for a domain object, and created notifications
 * pending delivery. Each query builds its criteria from the shared DAO and returns the DAO's list
 * as is.
 */
package com.dradenor.suite.kernel.notification.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.notification.NotificationStatus;
import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.notification.services.INotificationService;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Collection;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class NotificationServiceImpl implements INotificationService
{
	private DAO<Notification> dao = DAOImpl.createDAO(Notification.class);

	@Transactional(readOnly = true)
	public Collection<Notification> findAccumulationNotifications(Account account)
	{
		// These asserts run only when JVM assertions are enabled; otherwise nothing here checks
		// the argument.
		assert (account != null);

		DetachedCriteria criteria = dao.getDetachedCriteria();
		criteria.add(Restrictions.eq("status", NotificationStatus.ACCUMULATION));
		criteria.add(Restrictions.eq("account", account));

		List<Notification> params = dao.findByCriteria(criteria);

		return params;
	}

	@Transactional(readOnly = true)
	public Collection<Notification> findNotificationsSentForObject(IdClassPair domainObjectPair)
	{
		assert (domainObjectPair != null);
		assert (domainObjectPair.getId() != null);
		assert (domainObjectPair.getClazz() != null);

		DetachedCriteria criteria = dao.getDetachedCriteria();
		criteria.add(Restrictions.eq("status", NotificationStatus.SENT));
		criteria.add(Restrictions.eq("dynamicReference.domainObjectId", domainObjectPair.getId()));
		// The class is compared by its fully qualified name, the same form that Class.getName()
		// returns.
		criteria.add(Restrictions.eq("dynamicReference.domainObjectClassName", domainObjectPair.getClazz().getName()));

		// Collapses repeated root rows that joined associations can produce, so each notification
		// appears once.
		criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);

		List<Notification> notificationList = dao.findByCriteria(criteria);

		// Asks the DAO to initialize each template inside this read-only transaction, so callers
		// can use templates after it ends.
		for (Notification notification : notificationList)
		{
			dao.initialize(notification.getTemplate());
		}

		return notificationList;
	}

	public List<Notification> findNotificationPendingToBeSent()
	{

		DetachedCriteria criteria = dao.getDetachedCriteria();
		criteria.add(Restrictions.eq("status", NotificationStatus.CREATED));

		List<Notification> result = dao.findByCriteria(criteria);
		return result;
	}

}
