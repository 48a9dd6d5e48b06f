/*
 * Gives AccountInstantiator its internal-account form, whose only specific step is returning the
 * default internal account from the preferences service qualified as
 * defaultInternalAccountService. Spring's Configurable support is meant to inject that service
 * even into instances created with new. The constructor only passes the domain class to the
 * superclass.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.modules.account.domain.DefaultInternalAccountPreferences;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.account.services.impl.preferences.IAccountDefaultPreferencesService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class InternalAccountInstantiatorImpl extends AccountInstantiator<InternalAccount, InternalAccountGroup> {

	@Autowired
	@Qualifier("defaultInternalAccountService")
	private IAccountDefaultPreferencesService<InternalAccount, DefaultInternalAccountPreferences> defaultAccountService;

	public InternalAccountInstantiatorImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	InternalAccount getDefaultAccount() {
		return defaultAccountService.getDefaultAccount();
	}
}
