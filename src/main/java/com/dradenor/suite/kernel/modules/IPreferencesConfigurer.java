package com.dradenor.suite.kernel.modules;

import com.dradenor.suite.common.modules.IConfigurer;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.IModulePreferences;

import java.util.List;

/**
 * Supplies per-account module preferences, the module name and the supported languages; callers
 * must not assume any of these are cached or immutable.
 */
public interface IPreferencesConfigurer extends IConfigurer {

    /**
     * Returns module preferences for current account for current
     * suite
     *
     * @param account
     * @return
     */
    IModulePreferences getModulePreferencesByAccount(
            Account account);
    /**
     * Returns name of the module this preferences configurer is related to
     * @return
     */
    String getModuleName();
    /**
     * Returns list of languages this module supports.
     * It should return one or more application supported languages if module
     * doesn't support internationalization.
     * It should return all languages that map is valid object is internationlization is supported
     * @return
     */
    List<Language> getActiveLanguages();
}
