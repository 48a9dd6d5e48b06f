package com.dradenor.suite.proxy.sourcing.services;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.proxy.sourcing.domain.SourcingBusinessObjectAccount;

import org.springframework.transaction.annotation.Transactional;

/**
 * Contract for sourcing data kept per account and supplier; the implementation keeps all state in
 * the database and in injected configuration.
 */
public interface ISourcingProxyService {
	/**
	 * Check if sourcing synchronization for the supplier is needed.
	 * 
	 * @param account
	 *            corresponding account
	 * @param supplier
	 *            corresponding supplier
	 * 
	 * @return true if sourcing synchronization is needed.
	 */
	boolean isSourcingUpdateNeeded(Account account, Supplier supplier);

	/**
	 * Update sourcing data of the supplier synchronously.
	 * 
	 * @param account
	 *            corresponding account
	 * @param supplier
	 *            corresponding supplier
	 * 
	 * @return error message, or null if there is none
	 */
	String updateSourcingSynchronously(Account account, Supplier supplier);

	/**
	 * Check if sourcing service can be performed for specified account
	 * 
	 * @param account
	 *            account to verify
	 * @return true if the sourcing system is available
	 */
	boolean isSourcingSystemAvailableForAccount(Account account);

	/**
	 * Deletes the sourcing data of the account for the supplier.
	 * 
	 * @param account
	 *            corresponding account
	 * @param supplier
	 *            corresponding supplier
	 */
	@Transactional
	void deleteSourcingDataForAccount(Account account, Supplier supplier);

	/**
	 * @param accountLogin
	 *            login of the account
	 * @return the sourcing account of the account with the given login, or null if there is none
	 */
	@Transactional
	SourcingBusinessObjectAccount findSourcingAccountByLogin(String accountLogin);

	/**
	 * @return a new sourcing account
	 */
	SourcingBusinessObjectAccount createSourcingAccount();

	/**
	 * @param sourcingBusinessObjectAccount
	 *            sourcing account to save or update
	 */
	@Transactional
	void saveOrUpdateSourcing(SourcingBusinessObjectAccount sourcingBusinessObjectAccount);

	/**
	 * Pushes pending changes of the sourcing account session to the database, so later queries in
	 * the same transaction see saved sourcing accounts.
	 */
	@Transactional
	void flush();
}
