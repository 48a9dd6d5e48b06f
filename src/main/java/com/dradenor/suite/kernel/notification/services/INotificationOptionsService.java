/*
 * Contract for fetching the notification options that apply to a given account.
 */
package com.dradenor.suite.kernel.notification.services;

import com.dradenor.suite.kernel.notification.domain.NotificationOptions;
import com.dradenor.suite.modules.account.domain.Account;

public interface INotificationOptionsService
{
	NotificationOptions findByAccount(Account account);
}
