/*
 * Gives AccountInstantiator its external-account form, whose only specific step is returning the
 * default external account from the preferences service qualified as
 * defaultExternalAccountService. Spring's Configurable support is meant to inject that service
 * even into instances created with new. The constructor only passes the domain class to the
 * superclass.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.modules.account.domain.DefaultExternalAccountPreferences;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;
import com.dradenor.suite.modules.account.services.impl.preferences.IAccountDefaultPreferencesService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class ExternalAccountInstantiatorImpl extends AccountInstantiator<ExternalAccount, ExternalAccountGroup> {

	@Autowired
	@Qualifier("defaultExternalAccountService")
	private IAccountDefaultPreferencesService<ExternalAccount, DefaultExternalAccountPreferences> defaultAccountService;

	public ExternalAccountInstantiatorImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	ExternalAccount getDefaultAccount() {
		return defaultAccountService.getDefaultAccount();
	}
}
