/*
 * Declares operations for email accounts: finding or creating internal accounts for a permission
 * string, classifying an internal account group, and initializing an email account's permission
 * map.
 */
package com.dradenor.suite.modules.account.services;

import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.account.domain.InternalEmailAccount;

import java.util.List;

public interface IEmailAccountService {
	
	public List<InternalAccount> findOrCreateAccount(String permission);
	
	public boolean isEmailAccountGroup(InternalAccountGroup group);

	public void initAccountPermMap(InternalEmailAccount accountToInit);
	  

}
