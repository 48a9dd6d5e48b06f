/*
 * Contract for deciding whether an account may act at a permission level on a class, given
 * attribute name/value pairs.
 */
package com.dradenor.suite.modules.account.permission;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;

import java.util.HashMap;

public interface IPermissionProcessorHook {
	boolean isActionGranted(Account account, IPermissionLevel level, @SuppressWarnings("rawtypes") Class c,
			HashMap<String, String> attributeMap);
}
