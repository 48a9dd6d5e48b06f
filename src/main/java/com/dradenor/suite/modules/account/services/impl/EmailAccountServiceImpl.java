/*
 * Resolves an email address to internal accounts, creating one when none exists.
 * findOrCreateAccount first looks for active internal accounts whose non-deleted person has that
 * contact email. If there are none, it looks for a stored email account with that email, and only
 * then builds a new email account with a generated login. A new account takes its permissions from
 * one account group, found by the configured name. Creation requires that name to be set and the
 * group to exist with at least one permission. The new account is persisted without permission
 * checking, and its permission map is filled in after persisting.
 */
package com.dradenor.suite.modules.account.services.impl;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.exception.business.EmailAccountDuplicateException;
import com.dradenor.suite.kernel.exception.business.EmailAccountGroupHasNotPermissionException;
import com.dradenor.suite.kernel.exception.business.EmailAccountGroupIsNotDefinedException;
import com.dradenor.suite.kernel.exception.business.EmailAccountGroupIsNotFoundException;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.uuid.UUIDUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountPermissionMap;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.account.domain.InternalEmailAccount;
import com.dradenor.suite.modules.account.services.IEmailAccountService;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;

import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.annotation.Transactional;

public class EmailAccountServiceImpl implements IEmailAccountService {

	/**
	 * Read from the internal.email.account.group.name property through the setter below; creation
	 * rejects a null or blank value before any lookup by it.
	 */
	private String internalEmailAccountGroupName;

	@Autowired
	private IPermissionsMetadataService permissionsMetadataService;

	@Operator(InternalEmailAccount.class)
	private Instantiator<InternalEmailAccount> internalEmailAccountInstantiator;

	@Operator(InternalEmailAccount.class)
	private Persister<InternalEmailAccount> internalEmailAccountPersister;

	@Autowired
	private AuthenticationRunner authenticationRunner;

	@Autowired
	public void setInternalEmailAccountGroupName(@Value("${internal.email.account.group.name}") String internalEmailAccountGroupName) {
		this.internalEmailAccountGroupName = internalEmailAccountGroupName;
	}

	@Override
	@Transactional
	public List<InternalAccount> findOrCreateAccount(String email) {
		final List<InternalAccount> result;
		checkArgument(StringUtil.notNullOrBlank(email));
		List<InternalAccount> existsAccounts = findInternalAccountsByEmail(email);
		// A non-empty result from the lookup is returned as is; otherwise that same list is
		// appended to, so the caller gets exactly one email account in it.
		if (!existsAccounts.isEmpty()) {
			result = existsAccounts;
		} else {
			// A stored email account is reused before a new one is created; two stored accounts
			// with this email make the lookup throw instead of choosing one.
			InternalEmailAccount internalEmailAccount = findInternalEmailAccountByEmail(email);
			if (internalEmailAccount != null) {
				existsAccounts.add(internalEmailAccount);
			} else {
				existsAccounts.add(instantiateInternalEmailAccountByEmail(email));
			}
			result = existsAccounts;
		}
		return result;
	}

	@Override
	public boolean isEmailAccountGroup(InternalAccountGroup group) {
		checkNotNull(group);
		// Exact, case-sensitive match against the configured name; a group whose name is null
		// throws NullPointerException here.
		return group.getName().equals(internalEmailAccountGroupName);
	}

	@Override
	public void initAccountPermMap(InternalEmailAccount account) {
		checkNotNull(account);
		InternalAccountGroup accountGroup = findInternalAccountGroup();
		if (accountGroup == null) {
			return;
		}
		// The metadata service is set before reload, which builds the map from the group's
		// permissions and its external flag.
		AccountPermissionMap accountPermissionMap = new AccountPermissionMap();
		accountPermissionMap.setPermissionMetadataService(permissionsMetadataService);
		accountPermissionMap.reload(accountGroup.getPermissions(), accountGroup.isExternal());
		account.initAccountPermMap(accountPermissionMap);
	}

	/**
	 * Several groups with the same name are not rejected: the first one the DAO returns is used.
	 * No match throws, with the configured group name substituted into the label.
	 */
	private InternalAccountGroup findInternalAccountGroup() {
		DetachedCriteria accountGroupDetachedCriteria = DetachedCriteria.forClass(InternalAccountGroup.class);
		accountGroupDetachedCriteria.add(Property.forName("name").eq(internalEmailAccountGroupName));
		DAO<InternalAccountGroup> dao = DAOImpl.createDAO(InternalAccountGroup.class);
		List<InternalAccountGroup> existsAccountGroups = dao.findByCriteria(accountGroupDetachedCriteria);
		if (existsAccountGroups.isEmpty()) {
			throw new EmailAccountGroupIsNotFoundException(new TranslatableLabel("exception.business.emailAccountGroupIsNotFound").setSubstitutor(
					new SimpleSubstitutor(internalEmailAccountGroupName)));
		}
		return existsAccountGroups.get(0);
	}

	private DetachedCriteria createAccountDetachedCriteriaByClass(Class<? extends Account> clazz, String email) {
		DetachedCriteria accountDetachedCriteria = DetachedCriteria.forClass(clazz);
		accountDetachedCriteria.add(Property.forName("accountDisabled").eq(false)); // not disabled
		accountDetachedCriteria.add(Property.forName("deleteFlag").eq(false)); // not deleted
		// The person restrictions go on this sub-criteria, so the deleteFlag check below it
		// applies to the joined person rather than to the account.
		DetachedCriteria personDetachedCriteria = accountDetachedCriteria.createCriteria("person", CriteriaSpecification.LEFT_JOIN).add(Property.forName("deleteFlag").eq(false));
		personDetachedCriteria.add(Property.forName("contact.email").eq(email).ignoreCase()); // case insensitive
		return accountDetachedCriteria;
	}

	private List<InternalAccount> findInternalAccountsByEmail(String email) {
		DAO<InternalAccount> dao = DAOImpl.createDAO(InternalAccount.class);
		DetachedCriteria accountDetachedCriteria = createAccountDetachedCriteriaByClass(InternalAccount.class, email);
		return dao.findByCriteria(accountDetachedCriteria);
	}

	private InternalEmailAccount findInternalEmailAccountByEmail(String email) {
		DAO<InternalEmailAccount> dao = DAOImpl.createDAO(InternalEmailAccount.class);
		DetachedCriteria accountDetachedCriteria = dao.getDetachedCriteria();
		// Matched ignoring case, so stored emails "A@x" and "a@x" both match and count as
		// duplicates.
		accountDetachedCriteria.add(Property.forName("email").eq(email).ignoreCase());
		List<InternalEmailAccount> existsAccounts = dao.findByCriteria(accountDetachedCriteria);
		if (existsAccounts.isEmpty()) {
			return null;
		} else if (existsAccounts.size() > 1) {
			throw new EmailAccountDuplicateException(new TranslatableLabel("exception.business.emailAccountDuplicate").setSubstitutor(new SimpleSubstitutor(email)));
		}
		return existsAccounts.get(0);
	}

	private InternalEmailAccount instantiateInternalEmailAccountByEmail(final String email) {
		// Runs first, so nothing is instantiated or persisted when the group name is blank, the
		// group is missing or it has no permissions.
		checkInternalAccountGroupSettings();
		final InternalEmailAccount internalEmailAccount = internalEmailAccountInstantiator.instantiate();
		// The login is a generated UUID, not the email, which is stored separately on the next
		// line.
		internalEmailAccount.setLogin(UUIDUtil.getUUID());
		internalEmailAccount.setEmail(email);
		// Persisting runs with permission checks bypassed; the command captures the final local,
		// so the same instance is persisted and returned.
		authenticationRunner.runWithoutPermissionChecking(
				new ICommand() {
					@Override
					public void execute() {
						internalEmailAccountPersister.persist(internalEmailAccount);
					}
				}
		);
		// Runs after persisting and looks the group up a second time to fill in the permission
		// map.
		initAccountPermMap(internalEmailAccount);
		return internalEmailAccount;

	}

	private void checkInternalAccountGroupSettings() {
		// The blank-name case is checked before the lookup so it gets its own exception rather
		// than a not-found one.
		if (StringUtil.isNullOrBlank(internalEmailAccountGroupName)) {
			throw new EmailAccountGroupIsNotDefinedException(new TranslatableLabel("exception.business.emailAccountGroupIsNotDefined"));
		}
		InternalAccountGroup accountGroup = findInternalAccountGroup();
		if (accountGroup.getPermissions().isEmpty()) {
			throw new EmailAccountGroupHasNotPermissionException(new TranslatableLabel("exception.business.emailAccountGroupHasNotPermission").setSubstitutor(new SimpleSubstitutor(internalEmailAccountGroupName)));
		}
	}

}
