/*
 * Persists module preferences, then updates two in-memory views of them. The optimized language
 * cache for the owning account is cleared. If the preferences belong to the logged-in,
 * non-substitute user, they are also put into that user's per-module map under the module name.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOPersisterImpl;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.OptimizedLanguageUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.account.domain.IModulePreferences;
import com.dradenor.suite.modules.account.domain.ModulePreferences;

import java.util.HashMap;

public class ModulePreferencesPersisterImpl extends PermissionableDOPersisterImpl<IModulePreferences> {


    public ModulePreferencesPersisterImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    public void persist(String moduleName, IModulePreferences modulePreferences) {
        persist(modulePreferences);

        // Non-null preferences must be ModulePreferences instances for these casts; preferences
        // with no account skip both in-memory updates.
        if (modulePreferences != null && ((ModulePreferences) modulePreferences).getAccount() != null) {
            LanguageUtil languageUtil = LanguageUtil.getInstance();
            // Only the optimized implementation keeps per-account preferences to clear; any other
            // LanguageUtil instance is left untouched.
            if (languageUtil instanceof OptimizedLanguageUtil) {
                ((OptimizedLanguageUtil) languageUtil).clearPreferencesForAccount(((ModulePreferences) modulePreferences).getAccount().getId());
            }
        }

        // Checked only when assertions are enabled, and only after the persist has already
        // happened.
        assert StringUtil.notNullOrBlank(moduleName);
        // Login equality ties the saved preferences to the session user; a substitute session is
        // excluded, so it never writes into that user's map.
        if (modulePreferences != null && ((ModulePreferences) modulePreferences).getAccount() != null &&
                CurrentUser.get() != null && !CurrentUser.isSubstitute() &&
                CurrentUser.get().getLogin() != null &&
                CurrentUser.get().getLogin().equals(((ModulePreferences) modulePreferences).getAccount().getLogin())) {
            // The map is created on first use; an existing entry for the same module name is
            // replaced.
            if (CurrentUser.get().getModulesSpecificPreferences() == null) {
                CurrentUser.get().setModulesSpecificPreferences(new HashMap<String, IModulePreferences>());
            }
            CurrentUser.get().getModulesSpecificPreferences().put(moduleName, modulePreferences);
        }
    }
}
