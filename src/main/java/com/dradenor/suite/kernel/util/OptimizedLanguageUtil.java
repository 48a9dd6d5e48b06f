/*
 * Keeps, per account id, the module preferences map that the parent class collects from the
 * preferences configurers, so later lookups for the same account reuse it instead of collecting
 * again. An entry stays until clearPreferencesForAccount removes it.
 */
package com.dradenor.suite.kernel.util;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.IModulePreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Extended version of {@link LanguageUtil}. It caches preferences map for account.
 * The cached map of an account is dropped by {@link #clearPreferencesForAccount(Long)}.
 */
public class OptimizedLanguageUtil
extends LanguageUtil {
    private final ConcurrentMap<Long, Map<String, IModulePreferences>> accountPreferencesMap = new ConcurrentHashMap<Long, Map<String, IModulePreferences>>();

    /**
     * {@inheritDoc}
     * @see com.dradenor.suite.kernel.util.LanguageUtil#getAccountModulesPreferences(com.dradenor.suite.modules.account.domain.Account)
     */
    @Override
    public Map<String, IModulePreferences> getAccountModulesPreferences(final Account account) {
        // The account id must be non-null, because ConcurrentHashMap rejects null keys.
        Map<String, IModulePreferences> preferencesForConcreteAccount = accountPreferencesMap.get(account.getId());
        if (preferencesForConcreteAccount == null) {
            preferencesForConcreteAccount = super.getAccountModulesPreferences(account);
            // If two threads miss at once, both collect, but only the first stored map is kept and
            // returned to both.
            Map<String, IModulePreferences> previousPreferencesForConcreteAccount = accountPreferencesMap.putIfAbsent(account.getId(), preferencesForConcreteAccount);
            if (previousPreferencesForConcreteAccount != null) {
                preferencesForConcreteAccount = previousPreferencesForConcreteAccount;
            }
        }
        return preferencesForConcreteAccount;
    }

    public void clearPreferencesForAccount(final Long accountId) {
        // Skipping a null id avoids the NullPointerException that remove would throw for a null
        // key.
        if (accountId != null) {
            accountPreferencesMap.remove(accountId);
        }
    }

}
