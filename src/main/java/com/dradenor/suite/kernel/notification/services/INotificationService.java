/*
 * Contract for status-based notification lookups: accumulating notifications of one account,
 * notifications waiting to be sent, and notifications already sent for a domain object.
 */
package com.dradenor.suite.kernel.notification.services;

import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Collection;
import java.util.List;

public interface INotificationService
{
	Collection<Notification> findAccumulationNotifications(Account account);

	List<Notification> findNotificationPendingToBeSent();

	/**
	 * The object is identified by an id and class pair rather than by an entity instance.
	 */
	Collection<Notification> findNotificationsSentForObject(IdClassPair domainObjectPair);
}
