/*
 * Creates the system account during subsystem initialization when none is stored yet, and fails
 * startup when the stored accounts do not match expectations. initialize delegates to
 * createAccount, which asks checkSystemAccountExistance first and persists a new SystemAccount
 * with fresh, empty authorization details only when that check returns false.
 */
package com.dradenor.suite.kernel.services;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.security.configuration.AccountConfigurerImpl;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.modules.account.domain.account.system.SystemAccount;
import com.dradenor.suite.modules.account.domain.account.system.SystemAuthorizationDetails;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.springframework.transaction.annotation.Transactional;

public class SystemAccountCreator extends AccountConfigurerImpl implements IAccountCreator, ISubsystemInitializer {
	@Override
	public String getUserName() {
		// Fixed login the system account must carry; checkSystemAccountExistance compares the
		// stored login against this exact value.
		return "bcf9adecdeb7df420b7df1efb8e00e5c";
	}

	@Override
	public void initialize() throws Exception {
		createAccount();
	}

	@Transactional
	@Override
	public void createAccount() {

		if (!checkSystemAccountExistance()) {
			// The new account gets the fixed id -5 and the login from getUserName, so the next
			// startup finds one matching row and skips creation.
			SystemAccount systemAccount = new SystemAccount(-5L);
			systemAccount.setLogin(getUserName());
 
			SystemAuthorizationDetails authorizationDetails = new SystemAuthorizationDetails();
			systemAccount.setAuthorizationDetails(authorizationDetails);

			DAO<SystemAccount> dao = DAOImpl.createDAO(SystemAccount.class);
			dao.persist(systemAccount);
		}
	}

	/**
	 * Loads only the login column of every SystemAccount row. No rows returns false and one row
	 * with the matching login returns true. One row with another login, or more than one row,
	 * throws InfrastructureException.
	 */
	private boolean checkSystemAccountExistance() {

		DetachedCriteria criteria = DetachedCriteria.forClass(SystemAccount.class);
		criteria.setProjection(Projections.property("login"));
                
		List list = DAOImpl.createDAO(SystemAccount.class).findByCriteria(criteria);

		if (list.size() > 1) {
			throw new InfrastructureException("System is bad configured. There are more than one system account");
		}

		if (list.size() == 1 && !getUserName().equals(list.get(0))) {
			throw new InfrastructureException(
					"System is bad configured. System account does not meet secure policy.");
		}

		if (list.size() == 1) {
			return true;
		}

		return false;

	}

}
