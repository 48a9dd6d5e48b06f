/*
 * Reads an account's AccountPreferences and its per-module preferences, returned in a map keyed by
 * String.
 */
package com.dradenor.suite.modules.account.services;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountPreferences;
import com.dradenor.suite.modules.account.domain.IModulePreferences;

import java.util.Map;

public interface IPreferenceServiceUtil {

    AccountPreferences getForAccount(Account acc);

    @SuppressWarnings("rawtypes")
    Map<String, IModulePreferences> getAccountModulesPreferences(Account acc);

}
