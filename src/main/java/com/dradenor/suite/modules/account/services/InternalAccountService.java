/*
 * Binds AccountService to InternalAccount, adding no methods of its own.
 */
package com.dradenor.suite.modules.account.services;

import com.dradenor.suite.modules.account.domain.InternalAccount;

public interface InternalAccountService extends AccountService<InternalAccount> {

	
}
