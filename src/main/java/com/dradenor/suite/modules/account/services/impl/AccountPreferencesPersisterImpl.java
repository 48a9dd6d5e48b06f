/*
 * Persists account preferences after they prepare their contents. If they belong to the logged-in
 * user's login and no substitute is active, it installs them on the current user so the session
 * sees the new values.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOPersisterImpl;
import com.dradenor.suite.modules.account.domain.AccountPreferences;

import org.springframework.transaction.annotation.Transactional;

public class AccountPreferencesPersisterImpl extends PermissionableDOPersisterImpl<AccountPreferences> {

	public AccountPreferencesPersisterImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	@Transactional
	public void persist(AccountPreferences accountPreferences) {
		accountPreferences.initPreferencesBeforeInsertUpdate();
		super.persist(accountPreferences);
		if (accountPreferences != null && accountPreferences.getAccount() != null) {
			// Matching is by login string; a null current login never matches.
			if (CurrentUser.get() != null && !CurrentUser.isSubstitute() && CurrentUser.get().getLogin() != null
					&& CurrentUser.get().getLogin().equals(accountPreferences.getAccount().getLogin())) {
				CurrentUser.get().setPreferences(accountPreferences);
			}
		}
	}
}
