/*
 * Contract for listing the domain object types that a notification bundle covers.
 */
package com.dradenor.suite.kernel.notification.services;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.notification.domain.NotificationBundle;

import java.util.List;

public interface ITypeNotificationBundleService
{
	List<IDomainObject> getTypesByNotificationBundle(NotificationBundle nb);
}
