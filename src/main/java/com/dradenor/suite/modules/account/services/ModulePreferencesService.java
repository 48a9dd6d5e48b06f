package com.dradenor.suite.modules.account.services;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.IModulePreferences;

/**
 * Per-module preferences, typed to the module's own preferences class.
 */
public interface ModulePreferencesService<MP extends IModulePreferences> {

    /**
     * Gets module preferences for given {@link Account}
     * 
     * @param account
     */
    MP getAccountPreferences(Account account);

    /**
     * Updates current module preferences
     * 
     * @param preferences
     */
    void refreshCurrentPreferences(MP preferences);

}
