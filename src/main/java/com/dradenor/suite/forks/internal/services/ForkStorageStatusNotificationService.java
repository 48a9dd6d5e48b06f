/*
 * Serves fork status notifications for an account by passing each call unchanged to an injected
 * IForkStore, so the read flags and status lists live in that store. setForkStore must be called
 * before any other method.
 */
package com.dradenor.suite.forks.internal.services;

import com.dradenor.suite.forks.api.ForkOperationStatus;
import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.internal.IForkStore;
import com.dradenor.suite.forks.internal.queue.UsingForkStore;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 * Implementation of {@link com.dradenor.suite.forks.internal.services.IForkStatusNotificationService} that based
 * on {@code IForkStore} service as store of forks history.
 */
public class ForkStorageStatusNotificationService implements
		IForkStatusNotificationService, UsingForkStore {
	private IForkStore forkStore;
	
	@Override
	@Required
	public void setForkStore(IForkStore forkStore) {
		this.forkStore = forkStore;
	}

	@Override
	public List<ForkOperationStatus> getLastStatusNotifications(Account account) {
		// Order and contents of the list are whatever the store returns; InMemoryForkStore returns
		// the newest put time first.
		return forkStore.findOperationStatusesByAccount(account);
	}

	@Override
	public void markForkAsRead(Identity forkIdentity) {
		forkStore.markForkAsRead(forkIdentity);
	}

	@Override
	public Integer countUnreadNotifications(Account account) {
		return forkStore.countUnreadNotifications(account);
	}

}
