/*
 * Formatting picks a language in steps. With no account, the string's own default translation is
 * used. Otherwise the module name resolved from the string's class selects that module's
 * preferences, and their language wins. Failing that, the account's general language is used.
 * Parsing always throws UnsupportedOperationException.
 */
package com.dradenor.suite.kernel.converter.impl;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.converter.IConverter;
import com.dradenor.suite.kernel.util.MultilanguageUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.IModulePreferences;

/**
 * Multilanguage strings by their translation in the account's language for the string's module.
 * Parsing is left to the callers, which know the concrete string class to create.
 */
public class MultilanguageStringConverter implements IConverter<IMultilanguageString> {

    @Override
    public String convertToString(IMultilanguageString value, Account account) {
        if (value == null) {
            return null;
        }
        if (account == null) {
            return value.getTranslation();
        }
        String moduleName = MultilanguageUtil.resolveModuleName(value.getClass());
        // Either a missing module name or a missing preference map leads to the fallback. A map
        // entry for the module must be an IModulePreferences, or the cast fails.
        IModulePreferences modulePreferences = moduleName == null || account.getModulesSpecificPreferences() == null
                ? null : (IModulePreferences) account.getModulesSpecificPreferences().get(moduleName);
        return value.getTranslation(modulePreferences != null ? modulePreferences.getLanguage() : AccountFormats.language(account));
    }

    @Override
    public IMultilanguageString convertToObject(String value, Account account) {
        throw new UnsupportedOperationException("The multilanguage string class to create is not known here");
    }
}
