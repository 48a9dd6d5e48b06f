package com.dradenor.suite.adapter.spend.messaging.conversion.impl;

import org.apache.commons.lang.StringUtils;

public class SpendCurrencyUtil {

    /**
     * Compares the Spend application currency code, trimmed, with the SLM supported currency code, ignoring case.
     * 
     * @param spendAppCurrencyCode Spend app currency code
     * @param slmSupportedCurrencyCode SLM supported currency code
     * @return true if the Spend app currency matches the SLM currency. Otherwise, false
     */
    public static boolean isSpendAppCurrencyEqualsToSlmCurrency(final String spendAppCurrencyCode,
        final String slmSupportedCurrencyCode) {
        boolean isCurrencyMatching = false;
        // Null or empty codes return false right away, which also keeps trim from throwing on
        // null.
        if (StringUtils.isEmpty(spendAppCurrencyCode)) {
            return isCurrencyMatching;
        }

        // Only the spend-side code is trimmed, so surrounding spaces on the SLM code cause a
        // mismatch; a null SLM code also gives false.
        String trimmedSpendAppCurrency = spendAppCurrencyCode.trim();
        isCurrencyMatching = trimmedSpendAppCurrency.equalsIgnoreCase(slmSupportedCurrencyCode);

        return isCurrencyMatching;
    }
}
