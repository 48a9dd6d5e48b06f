package com.dradenor.suite.modules.report.utils;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.converter.impl.MultilanguageStringConverter;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.translation.provider.TranslationProvider;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.account.domain.Account;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * This class can be used to translate maltilanguage strings, using the account preferences language or the default system one.
 */
@Configurable
public class AccountPreferencesTranslationUtil {

    @Autowired
    protected MultilanguageStringConverter multilanguageStringConverter;

    @Autowired
    TranslationProvider translationProvider;

    Account accountForPreferences;

    /**
     * Constructor of the class
     * @param accountForPreferences The Account that will be used to get the language
     */
    public AccountPreferencesTranslationUtil(Account accountForPreferences) {
        // May be null; getTranslationLanguage then uses the mandatory language.
        this.accountForPreferences = accountForPreferences;
    }

    /**
     * Get the translation of a multilanguage string using the safe way (to avoid null pointer exceptions, etc)
     * @param multilanguageString The multilanguage string to transform into text
     * @return The translated string text based on the current language or default one
     */
    public String getSafeTranslation(IMultilanguageString multilanguageString) {
        // A null string yields an empty text rather than reaching the converter.
        if (multilanguageString == null) {
            return "";
        }

        // The converter receives the account itself rather than the language chosen by
        // getTranslationLanguage, and a null account is passed through unchanged.
        return multilanguageStringConverter.convertToString(multilanguageString, accountForPreferences);
    }

    /**
     * Look for the translation of the key passed as parameter
     * @param key The key to search for
     * @return The translated key string based on the current language or default one
     */
    public String translate(String key) {
        return translationProvider.getTranslation(key, getTranslationLanguage());
    }

    /**
     * Get the translation language.
     * @return The translation language
     */
    protected Language getTranslationLanguage() {
        if ((accountForPreferences != null) && (accountForPreferences.getPreferences() != null) && (accountForPreferences.getPreferences().getLanguage() != null)) {
            return accountForPreferences.getPreferences().getLanguage();
        } else {
            // Falls back to the system mandatory language when there is no account, no
            // preferences, or no language set, so translate never passes a null language.
            return LanguageUtil.getInstance().getMandatoryLanguage();
        }
    }
}
