/*
 * Ensures a single account exists for the login returned by getUserName(), and creates it at
 * subsystem start-up if it is missing. initialize() first reads a permission set from the Spring
 * context, using a bean name that must be injected beforehand. It then calls createAccount().
 * createAccount() checks for an existing account with an id-only Hibernate criteria query before
 * building a new ExternalAccount. The new account is persisted through an
 * AnonymousAccountPersister.
 */
package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.security.configuration.AccountConfigurerImpl;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;
import com.dradenor.suite.kernel.services.IAccountCreator;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.PasswordAuthorizationDetails;
import com.dradenor.suite.modules.account.domain.Permission;
import com.dradenor.suite.modules.account.services.impl.AnonymousAccountPersister;

import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.transaction.annotation.Transactional;

public class AnonymousAccountCreator extends AccountConfigurerImpl implements IAccountCreator, IAccountConfigurer,
		ISubsystemInitializer, ApplicationContextAware {

	/**
	 * Hibernate property path that the lookup compares with getUserName().
	 */
	private static final String LOGIN_PROPERTY = "login";
	private Set<Permission> permissions;
	private String anonymousAccountPermissionsSetBeanName;
	private ApplicationContext context;

	@SuppressWarnings("unchecked")
	@Override
	public void initialize() throws Exception {
		// Must run before createAccount() so the new account gets these permissions. The unchecked
		// cast fails with ClassCastException if the named bean is not a Set.
		permissions = (Set<Permission>) context.getBean(anonymousAccountPermissionsSetBeanName);
		createAccount();
	}

	@Override
	@Transactional
	public void createAccount() {
		// Creation happens only when no account has this login, so repeated initialization adds no
		// second account.
		if (findAnonymousAccount() == null) {
			ExternalAccount account = new ExternalAccount();
			account.setLogin(getUserName());
			PasswordAuthorizationDetails authorizationDetails = new PasswordAuthorizationDetails();
			authorizationDetails.setNeedsToAcceptTermOfUsage(false);
			account.setAuthorizationDetails(authorizationDetails);
			// With no permission set loaded, the account keeps whatever permissions
			// ExternalAccount sets by default.
			if (permissions != null) {
				account.setPermissions(permissions);
			}
			AnonymousAccountPersister persister = new AnonymousAccountPersister();
			persister.persist(account);
		}
	}

	@SuppressWarnings("rawtypes")
	private Long findAnonymousAccount() {

		DetachedCriteria accountCriteria = DetachedCriteria.forClass(ExternalAccount.class);
		accountCriteria.add(Property.forName(LOGIN_PROPERTY).eq(getUserName()));
		// The id projection makes the result a list of ids, not entities.
		accountCriteria.setProjection(Projections.id());

		DAO<ExternalAccount> dao = DAOImpl.createDAO(ExternalAccount.class);

		// the projection makes the query return account ids only
		List foundAccounts = dao.findByCriteria(accountCriteria);
		// Only the first match is used. An empty result gives null, which tells createAccount() to
		// create the account.
		return foundAccounts.isEmpty() ? null : (Long) foundAccounts.get(0);

	}

	@Required
	public void setAnonymousAccountPermissionsSetBeanName(String anonymousAccountPermissionsSetBeanName) {
		this.anonymousAccountPermissionsSetBeanName = anonymousAccountPermissionsSetBeanName;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.context = applicationContext;

	}

}
