/*
 * Updates a module preference record and then keeps two caches in step. The language utility's
 * per-account preference cache is cleared when it is the optimized kind. If the record belongs to
 * the logged-in, non-substitute user with the same login, it is also stored in that user's
 * module-preferences map under the given module name.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOUpdatorImpl;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.OptimizedLanguageUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.account.domain.IModulePreferences;
import com.dradenor.suite.modules.account.domain.ModulePreferences;

import java.util.HashMap;

public class ModulePreferencesUpdatorImpl extends PermissionableDOUpdatorImpl<IModulePreferences> {

    public ModulePreferencesUpdatorImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    public void update(String moduleName, IModulePreferences modulePreferences) {
        // The record is saved first, so both caches below are refreshed with the state that was
        // just written.
        update(modulePreferences);
        //drop the cached preferences of the account so they are reloaded
        if (modulePreferences != null && ((ModulePreferences) modulePreferences).getAccount() != null) {
            LanguageUtil languageUtil = LanguageUtil.getInstance();
            if (languageUtil instanceof OptimizedLanguageUtil) {
                ((OptimizedLanguageUtil) languageUtil).clearPreferencesForAccount(((ModulePreferences) modulePreferences).getAccount().getId());
            }
        }
        // The module name is checked only when assertions are enabled.
        assert StringUtil.notNullOrBlank(moduleName);
        //update user information
        if (modulePreferences != null && ((ModulePreferences) modulePreferences).getAccount() != null && CurrentUser.get() != null && !CurrentUser.isSubstitute()
                && CurrentUser.get().getLogin() != null && CurrentUser.get().getLogin().equals(((ModulePreferences) modulePreferences).getAccount().getLogin())) {
            // Reached only when the record's account login equals the current, non-substitute
            // user's login; the map is created if absent.
            if (CurrentUser.get().getModulesSpecificPreferences() == null) {
                //let use ordinary hashmap rather than concurrent hashmap since it is created per user and used per user, no
                //parallel changes are possible.
                CurrentUser.get().setModulesSpecificPreferences(new HashMap());
            }
            // This replaces the module's entry, so later reads in the session see the updated
            // record.
            CurrentUser.get().getModulesSpecificPreferences().put(moduleName, modulePreferences);
        }
    }
}
