/*
 * Saves an account while keeping the person link and credentials consistent with the state
 * captured before editing. A caller first invokes storeCurrentAccountState, which snapshots the
 * person and, for existing accounts, the authorization details into instance fields. save then
 * compares against that snapshot: it moves the person's account reference, persists or updates the
 * account through the service register, and deletes replaced authorization details. The snapshot
 * lives on the instance, so storing state for another account before saving overwrites it.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AuthorizationDetails;
import com.dradenor.suite.modules.account.services.AccountPersonAwareService;
import com.dradenor.suite.modules.persons.domain.Person;

import javax.annotation.Resource;

import org.hibernate.LockMode;
import org.springframework.transaction.annotation.Transactional;

public class AccountPersonAwareServiceImpl implements AccountPersonAwareService {

	@Resource(name = "nServiceRegister")
	private NServiceRegister nServiceRegister;

	private DAO<Person> personDao;

	private Person oldAssignedPerson;
	private AuthorizationDetails oldAuthorizationDetails;

	@Override
	@Transactional
	public void save(Account account) {
		// Person references are written first, and old details are deleted only after the account
		// has been saved with its new ones.
		createPersonAccountReference(account);
		saveAccount(account);
		deleteOrphanAuthDetails(account);
	}

	private void createPersonAccountReference(Account account) {
		Person currentAssignedPerson = account.getPerson();
		// A new account whose person has the same id as the snapshot still gets linked here,
		// because isPersonChanged would report no change for it.
		if (isNewAccountWithPredefinedPerson(account)) {
			updatePersonAccountReferenceNoValidation(account, currentAssignedPerson);
		} else if (isPersonChanged(account)) {
			// On a change, the previous person is detached (account set to null) before the new
			// one, if any, is attached.
			if (oldAssignedPerson != null) {
				updatePersonAccountReferenceNoValidation(null, oldAssignedPerson);
			}
			if (currentAssignedPerson != null) {
				updatePersonAccountReferenceNoValidation(account, currentAssignedPerson);
			}
		}
	}

	private void saveAccount(Account account) {
		if (!account.isNew()) {
			Updator updator = nServiceRegister.getService(Account.class, Updator.class);
			updator.update(account);
		} else {
			Persister persister = nServiceRegister.getService(Account.class, Persister.class);
			persister.persist(account);
		}
	}

	/**
	 * Writes the person through the DAO directly instead of through a registered Updator.
	 */
	private void updatePersonAccountReferenceNoValidation(Account account, Person currentAssignedPerson) {
		currentAssignedPerson.setAccount(account);
		getPersonDao().update(currentAssignedPerson);
	}

	/*
	 * Deletes the previously stored AuthorizationDetails from the database once the account has been given
	 * different ones.
	 */
	private void deleteOrphanAuthDetails(Account account) {
		if (isAuthDetailsChanged(account)) {
			DAO<AuthorizationDetails> authorizationDetailsDAO = DAOImpl.createDAO(AuthorizationDetails.class);
			authorizationDetailsDAO.delete(oldAuthorizationDetails, LockMode.UPGRADE);
		}
	}

	private boolean isAuthDetailsChanged(Account account) {
		// Comparison uses equals; a null snapshot (new account, or state never stored) means
		// nothing is deleted.
		if (oldAuthorizationDetails != null && !oldAuthorizationDetails.equals(account.getAuthorizationDetails())) {
			return true;
		}
		return false;
	}

	private boolean isPersonChanged(Account account) {
		Person currentAssignedPerson = account.getPerson();
		if (currentAssignedPerson == null && oldAssignedPerson == null) {
			return false;
		}
		// Both-null already returned false, so the id comparison only runs when both are set.
		// Examples: old null and current set gives true; ids 5 and 7 give true; ids 5 and 5 give
		// false.
		boolean nullStateDifference = oldAssignedPerson == null ^ currentAssignedPerson == null;
		if (nullStateDifference || !oldAssignedPerson.getId().equals(currentAssignedPerson.getId())) {
			return true;
		}
		return false;
	}

	private boolean isNewAccountWithPredefinedPerson(Account account) {
		Person currentAssignedPerson = account.getPerson();
		boolean samePersonsUsed = (currentAssignedPerson != null && oldAssignedPerson != null && oldAssignedPerson
				.getId().equals(currentAssignedPerson.getId()));
		if (account.isNew() && samePersonsUsed) {
			return true;
		}
		return false;
	}

	@Override
	public void storeCurrentAccountState(Account account) {
		this.oldAssignedPerson = account.getPerson();
		// New accounts have no stored details to replace, so the snapshot is cleared rather than
		// keeping details from an earlier call.
		if (!account.isNew()) {
			this.oldAuthorizationDetails = account.getAuthorizationDetails();
		} else {
			this.oldAuthorizationDetails = null;
		}
	}

	public DAO<Person> getPersonDao() {
		// Created lazily on first use and reused afterwards.
		if (personDao == null) {
			personDao = (DAO<Person>) DAOImpl.createDAO(Person.class);
		}
		return personDao;
	}

}
