/*
 * Persists accounts, encoding password-based credentials before the inherited persist so the
 * stored value is the encoded one. After saving, it clears the group-side collection caches for
 * every group the account belongs to. If the saved account is the logged-in user's own account, it
 * copies the saved person onto the session account. It sends a creation event when a propagator is
 * wired. Validation runs the account validator before the inherited checks.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.HibernateSessionUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Validator;
import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOPersisterImpl;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PasswordAuthorizationDetails;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class AccountPersisterImpl<A extends Account> extends PermissionableDOPersisterImpl<A> {

	private Validator<A> accountValidator;

	@Autowired
	private HibernateSessionUtil hibernateSessionUtil;

	@Autowired(required = false)
	private IEventPropagator jmsEventPropagator;

	public AccountPersisterImpl(Class domainObjectClass) {
		super(domainObjectClass);
		// Builds the account validator over the DAO returned by the superclass.
		accountValidator = new AccountValidatorImpl<A>(getDAO());
	}

	@Override
	@Transactional
	public void persist(A account) {
		// Only password credentials are encoded; any other authorization detail type is persisted
		// as given.
		if (account.getAuthorizationDetails() instanceof PasswordAuthorizationDetails) {
			AccountPasswordEncoder encoder = new AccountPasswordEncoder();
			encoder.encodePassword(account);
		}
		super.persist(account);
		// Cache regions are named by the group's runtime class name plus the property ("accounts"
		// or "accountIds") and keyed by the group id, so both membership views are dropped for
		// each group.
		if (CollectionUtils.isNotEmpty(account.getGroups())) {
			for (IDomainObject group : (Iterable<IDomainObject>) account.getGroups()) {
				hibernateSessionUtil.clearEntityCollectionCache(group.getClass().getName() + ".accounts", group
						.getId());
				hibernateSessionUtil.clearEntityCollectionCache(group.getClass().getName() + ".accountIds", group
						.getId());
			}
		}

		Account currentAccount = CurrentUser.get();
		// The check is skipped while a substitute is active, so only the user's own session
		// account receives the saved person.
		if (currentAccount != null && !CurrentUser.isSubstitute() && currentAccount.equals(account)) {
			currentAccount.setPerson(account.getPerson());
		}

		// The propagator is optional (required = false), so with none wired the save completes
		// without sending an event.
		if (jmsEventPropagator != null) {
			jmsEventPropagator.send(account, "MD_EXTUSER_CREATED");
		}
	}

	@Override
	protected void validateBeforePersist(A domainObject) {
		accountValidator.validate(domainObject);
		super.validateBeforePersist(domainObject);
	}
}
