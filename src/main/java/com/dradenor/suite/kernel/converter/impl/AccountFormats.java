/*
 * Static helpers that read one preference from an account and tolerate both a null account and
 * null preferences. Date and number formats fall back to fixed defaults, so converters always get
 * a format. Language instead returns null and leaves the choice to the caller.
 */
package com.dradenor.suite.kernel.converter.impl;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.components.DateFormat;
import com.dradenor.suite.modules.account.domain.components.NumberFormat;

/**
 * The preferences of an account the converters format with, and their defaults.
 */
final class AccountFormats {

    /**
     * Private, so the class is never instantiated.
     */
    private AccountFormats() {
    }

    static DateFormat dateFormat(Account account) {
        DateFormat format = account == null || account.getPreferences() == null ? null : account.getPreferences().getDateFormat();
        return format == null ? DateFormat.YYYYMMDD : format;
    }

    static NumberFormat numberFormat(Account account) {
        NumberFormat format = account == null || account.getPreferences() == null ? null : account.getPreferences().getNumberFormat();
        return format == null ? NumberFormat.NF1 : format;
    }

    /**
     * @return the account's language, or null for the current one
     */
    static Language language(Account account) {
        return account == null || account.getPreferences() == null ? null : account.getPreferences().getLanguage();
    }
}
