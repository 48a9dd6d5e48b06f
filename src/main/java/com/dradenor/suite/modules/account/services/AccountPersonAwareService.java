package com.dradenor.suite.modules.account.services;

import com.dradenor.suite.modules.account.domain.Account;

/**
 * Service to manage Current Person state in bounds of current account session
 * 
 */
public interface AccountPersonAwareService {

	/**
	 * Save Person for account only if account modified
	 * 
	 * @param account
	 */
	void save(Account account);

	/**
	 * Store current account state, needed,
	 * to save {@link InternalPerson} only if modified for {@link Account}
	 * 
	 * @param account
	 */
	void storeCurrentAccountState(Account account);

}
