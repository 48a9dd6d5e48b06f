package com.dradenor.suite.forks.internal.store;

import com.dradenor.suite.forks.internal.IForkStore;
import com.dradenor.suite.modules.account.domain.Account;

/**
 * Fork store that can count running operations of an account.
 */
interface CountableForkStore extends IForkStore {
	/**
	 * Counts running operations for {@code account}
	 * @param accountForCounting account to count.
	 * @return number of running operations.
	 */
	Long countRunningOperations(Account accountForCounting);	
}
