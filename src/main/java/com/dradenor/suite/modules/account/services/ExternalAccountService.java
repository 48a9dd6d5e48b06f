/*
 * Binds AccountService to ExternalAccount, adding no methods of its own.
 */
package com.dradenor.suite.modules.account.services;

import com.dradenor.suite.modules.account.domain.ExternalAccount;

public interface ExternalAccountService extends AccountService<ExternalAccount> {
	
	
}
