/*
 * Synchronises an account, its preferences and its person from an externally updated account
 * event, then answers the sender. onMessageInternal runs every step as one command through
 * runWithoutPermissions. First synchroniseAccount maps and saves the account and its group
 * membership, then synchronisePreferences saves that account's preferences, and last
 * synchronisePerson creates, updates or deletes the person. The reply is built inside the command
 * on success, or in the catch block on any exception. It is then sent to the original message's
 * reply-to destination. The Operator-annotated fields, the mapper and the service utilities are
 * shared by these steps.
 */
package com.dradenor.suite.messaging.vsm.handler.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.SynchronizationState;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AccountEventData;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.bean.PersonEventData;
import com.dradenor.suite.messaging.conversion.IMapper;
import com.dradenor.suite.messaging.exception.RequaredFiledNotPresentException;
import com.dradenor.suite.messaging.vsm.bean.VsmAccountExternallyUpdatedEventData;
import com.dradenor.suite.messaging.vsm.conversion.UserVsmEventBuilder;
import com.dradenor.suite.messaging.vsm.exceptions.NotSupportedVsmUserDTOException;
import com.dradenor.suite.messaging.vsm.exceptions.VsmProxyException;
import com.dradenor.suite.messaging.vsm.service.AccountGroupVsmServiceUtil;
import com.dradenor.suite.messaging.vsm.service.AccountVsmServiceUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.Preferences;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.PersonService;

import java.util.Date;
import java.util.List;

import javax.jms.Message;

import org.apache.commons.lang.StringUtils;
import org.hibernate.LockMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

public class AccountExternallyUpdatedVsmEventHandler extends BaseVsmEventHandler {

	
	private Logger log = Log.getLogger(AccountExternallyUpdatedVsmEventHandler.class);
	
	/**
	 * Id of the administrator account group, assigned to system users.
	 */
	private static final long ADMINISTRATOR_ACCOUNT_GROUP_ID = 1L;
	
	@Autowired
	UserVsmEventBuilder userVsmEventBuilder;

	@Operator(Account.class)
	private Persister<Account> accountPersister;

	@Operator(Account.class)
	private Deleter<Account> accountDeleter;

	@Operator(Person.class)
	private Deleter<Person> personDeleter;

	@Operator(Person.class)
	private Persister<Person> personPersister;

	@Operator(Person.class)
	private Updator<Person> personUpdator;

	@Operator(Preferences.class)
	private Persister<Preferences> preferencesPersister;

	@Operator(Preferences.class)
	private Updator<Preferences> preferencesUpdator;

	@Autowired
	private AccountVsmServiceUtil accountVsmServiceUtil;

	@Autowired
	private AccountGroupVsmServiceUtil accountGroupVsmServiceUtil;

	@Autowired
	private IMapper mapper;

	@Autowired
    @Qualifier("personService")
	private PersonService personService;

	@Operator(AccountGroup.class)
	private Loader<AccountGroup> accountGroupLoader;

	/**
	 * Built directly rather than injected; it is used only to refresh a supplier under a
	 * pessimistic write lock in synchronisePerson.
	 */
	private DAO<ExternalPerson> externalPersonDao = DAOImpl.createDAO(ExternalPerson.class);

	
	@Override
	
	protected void onMessageInternal(final AppEvent appEvent, Message originalMessage) {

		// The cast happens before the try block, so event data of another type throws
		// ClassCastException here and no reply is sent.
		final VsmAccountExternallyUpdatedEventData eventData = (VsmAccountExternallyUpdatedEventData) appEvent.getEventData();

		// A one-element array lets the anonymous command hand its reply back out, because a
		// captured local cannot be reassigned inside it.
		final AppEvent[] replyAppEvent = new AppEvent[1];

		try {

			runWithoutPermissions(new ICommand() {
				
				@Transactional
				public void execute() {
					
					Account account = null;
					
					AccountEventData accountEventData = eventData.getAccountEventData();
					
					if (accountEventData != null) {
					
						// Without account data the account stays null, and the preferences step
						// and account linking are skipped.
						account = synchroniseAccount(eventData);
					
					}
					
					if (account != null) {
					
						synchronisePreferences(account.getPreferences());
					
					}

					Person person = null;
					
					// system users are synchronised as persons only when linked to a supplier or organization
					if (!isSystemUser(accountEventData) 
							|| hasSupplierOrOrganizationUuid(eventData.getPersonEventData())) {
						
						// isSystemUser(null) is false, so this also runs whenever account data is
						// missing; a system user with neither an organization uuid nor a supplier
						// callback id gets no person record.
						person = synchronisePerson(eventData.getPersonEventData(), account);
					
					}
					
					
					if (person != null) {
						
						replyAppEvent[0] = userVsmEventBuilder.build(person,
								"VSM_ACCOUNT_SYNCHRONIZED_SUCCESS");
					
					} else {
						
						// Reached when synchronisePerson returned null (a new person already
						// flagged deleted) or was skipped; this unsaved InternalPerson carries
						// only the incoming uuid, so the success reply still names the user.
						person = new InternalPerson();
						person.setUuid(eventData.getPersonEventData().getUuid());
												
						replyAppEvent[0] = userVsmEventBuilder.build(person,
								"VSM_ACCOUNT_SYNCHRONIZED_SUCCESS");
					
					}
					
				}
			});
			
		} catch (Exception ex) {
			// VsmProxyException goes to warn with only its message; every other exception goes to
			// error with its stack trace.
			if (ex instanceof VsmProxyException) {
				log.warn("VsmProxyException", ex.getMessage());
			} else {
				log.error(ex.toString(), ex);
			}

			// The failure reply carries the person uuid and the exception text; person event data
			// is read here too, so it must be present for a reply to be built.
			replyAppEvent[0] = userVsmEventBuilder.build("VSM_ACCOUNT_SYNCHRONIZED_FAILURE",
					new Object[] { eventData.getPersonEventData().getUuid(), ex.getMessage() });
		}

		// Send reply
		jmsEventPropagator.sendToReplyTo(replyAppEvent[0], originalMessage);

	}

	/**
	 * An empty uuid is rejected. Otherwise an existing account is loaded and overwritten by the
	 * mapper, or a new one is mapped, and external accounts are marked synchronized.
	 */
	final Account synchroniseAccount(VsmAccountExternallyUpdatedEventData eventData) {
		String accountUuid = eventData.getAccountEventData().getUuid();

		// custom validation check
		if (StringUtils.isEmpty(accountUuid)) {
			throw new RequaredFiledNotPresentException(new TranslatableLabel(
					"exception.messaging.vsm.handler.account.empty.uuid"));
		}

		Account account = accountVsmServiceUtil.findAccountByUUID(accountUuid);
		if (account == null) {
			account = mapper.map(eventData.getAccountEventData(), Account.class);
		} else {
			account = mapper.map(eventData.getAccountEventData(), account);
		}
		if (account instanceof ExternalAccount) {
			((ExternalAccount) account).setSynchronizationState(SynchronizationState.SYNCHRONIZED);
		}
		// New accounts go through the persister; existing ones get a fresh change date and are
		// updated and flushed through HibernateTemplate before groups are assigned.
		if (account.isNew()) {
			accountPersister.persist(account);
		} else {
			account.setChangeDate(new Date());
			template.update(account);
			template.flush();
		}

		// This list from the event is changed in place. For example, a system user with groups [A]
		// and administrator uuid X ends up with [A, X], while a non-system user keeps [A].
		List<String> groupUuids = eventData.getAccountEventData().getGroups();
		// Looked up on every call, but it is only used for system users, and for them the group
		// with id 1 must exist because its uuid is read.
		AccountGroup administratorAccountGroup = accountGroupVsmServiceUtil.findAccountGroupById(ADMINISTRATOR_ACCOUNT_GROUP_ID);
		if (isSystemUser(eventData.getAccountEventData())
					&& !hasAdministratorRole(groupUuids, administratorAccountGroup)) {
			// system users always get the administrator group
			groupUuids.add(administratorAccountGroup.getUuid());		
		}
		accountGroupVsmServiceUtil.addAccountToGroups(account, groupUuids);

		// The second flush writes the group membership changes before the account is returned.
		template.flush();

		return account;
	}

	final Person synchronisePerson(PersonEventData eventData, Account account) {
		String personUuid = eventData.getUuid();

		// custom validation check
		if (StringUtils.isEmpty(personUuid)) {
			throw new RequaredFiledNotPresentException(new TranslatableLabel(
					"exception.messaging.vsm.handler.contact.empty.uuid"));
		}

		// For an existing external person with a supplier, the supplier row is locked with
		// PESSIMISTIC_WRITE until the transaction ends and reloaded, so mapping sees its current
		// values.
		Person person = personService.findByUuid(personUuid);
		if (person != null && person.isExternal()) {
			// Lock the supplier and refresh it to get the latest attribute values
			ExternalPerson externalPerson = (ExternalPerson) person;

			if (externalPerson.getSupplier() != null) {
				externalPersonDao.refresh(externalPerson.getSupplier(), LockMode.PESSIMISTIC_WRITE);
			}
		}

		if (person == null) {
            person = mapper.map(eventData, Person.class);
        } else {
            // If the mapper rejects the DTO for an existing person, the event is still accepted
            // when it marks the person deleted, and then only the delete flag is set. Otherwise a
            // VsmProxyException is thrown, which becomes a failure reply.
            try {
                person = mapper.map(eventData, person);
            } catch (NotSupportedVsmUserDTOException ex) {
                if (eventData.getDeleted() != null && eventData.getDeleted()) {
                    person.setDeleteFlag(eventData.getDeleted());
                } else {
                    throw new VsmProxyException(ex.getMessage());
                }
            }
        }

		if (account != null) {
			person.setAccount(account);
		}

		// Outcomes: new and deleted means nothing is saved and null is returned; new means
		// persisted; existing and deleted means its account is deleted if found, then the person
		// is deleted; anything else is updated.
		if (person.isNew() && person.isDeleteFlag()) {
			return null;
		} else if (person.isNew()) {
			personPersister.persist(person);
		} else if (person.isDeleteFlag()) {
		
			// Delete account if exists
			Account accountForDeleting = accountVsmServiceUtil.findAccountByUUID(personUuid);
			if (accountForDeleting != null) {
				accountDeleter.delete(accountForDeleting);
			}

			personDeleter.delete(person);
		} else {
			personUpdator.update(person);
		}

		return person;
	}

	/**
	 * A null event or a null system flag both count as not a system user.
	 */
	final boolean isSystemUser(AccountEventData eventData) {

		return eventData == null ? false : (eventData.getSystem() == null ? false : eventData.getSystem());
	
	}

	/**
	 * Checks whether the person refers to an organization or a supplier.
	 * 
	 * @param eventData person event data
	 * @return true if an organization uuid or supplier callback id is set
	 */
	final boolean hasSupplierOrOrganizationUuid(PersonEventData eventData) {
		
	    // True when either value is non-null, so an empty string counts as set; eventData itself
	    // must not be null.
	    return (eventData.getOrganizationUuid() == null && eventData.getSupplierVsmCallbackId() == null) ? false : true;
	
	}

	/**
	 * Checks whether the given group uuids contain the uuid of the given account group.
	 * 
	 * @param groupUuids
	 * @param accountGroup
	 */
	private boolean hasAdministratorRole(List<String> groupUuids, AccountGroup accountGroup) {
	    // Matches by uuid equality; a null entry never matches, but accountGroup must be non-null.
	    for (String groupUuid : groupUuids) {
	        if (accountGroup.getUuid().equals(groupUuid)) {
	            return true;
	        }
        }
	    
        return false;
    }

	/**
	 * Null preferences are ignored; new ones are persisted and existing ones updated, in the same
	 * transaction as the account.
	 */
	final void synchronisePreferences(Preferences preferences) {
		
		if (preferences != null) {
		
			if (preferences.isNew()) {
		
				preferencesPersister.persist(preferences);
		
			} else {

				preferencesUpdator.update(preferences);
		
			}

		}

	}

}
