package com.dradenor.suite.forks.internal.services;

import com.dradenor.suite.forks.api.ForkOperationStatus;
import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.List;

/**
 * Service that retrieves forks statuses from the fork store.
 *
 */
public interface IForkStatusNotificationService {
	/**
	 * Returns fork operations statuses (not step statuses).
	 * @param account account of operations. 
	 * @return fork statuses for account.
	 */
	List<ForkOperationStatus> getLastStatusNotifications(Account account);

	/**
	 * Counts number of unreaded notification for account.
	 * @param account account to count.
	 * @return number of unreaded notifications.
	 */
	Integer countUnreadNotifications(Account account);
	
	/**
	 * Marks operation of fork as readed by user.
	 * @param forkIdentity operation to mark.
	 */
	void markForkAsRead(Identity forkIdentity);	
}
