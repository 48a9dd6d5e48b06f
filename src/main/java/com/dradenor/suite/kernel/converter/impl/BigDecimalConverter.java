/*
 * A number converter for BigDecimal that switches on DecimalFormat's BigDecimal parsing, so parsed
 * text keeps all its digits instead of passing through double. Digit limits set in the
 * constructors apply to every call. The three-argument convertToString instead sets the fraction
 * digits on the format it obtains for that single call.
 */
package com.dradenor.suite.kernel.converter.impl;

import com.dradenor.suite.modules.account.domain.Account;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class BigDecimalConverter extends NumberConverter<BigDecimal> {

    public BigDecimalConverter() {
    }

    /**
     * Formats with exactly the given number of fraction digits.
     */
    public BigDecimalConverter(int fractionDigits) {
        this(fractionDigits, fractionDigits);
    }

    public BigDecimalConverter(int minimumFractionDigits, int maximumFractionDigits) {
        setMinimumFractionDigits(minimumFractionDigits);
        setMaximumFractionDigits(maximumFractionDigits);
    }

    @Override
    public DecimalFormat getNumberFormat(Account account) {
        DecimalFormat format = super.getNumberFormat(account);
        // With this set, parse returns a BigDecimal; for example, '0.1' gives exactly 0.1 rather
        // than the nearest double.
        format.setParseBigDecimal(true);
        return format;
    }

    @Override
    protected BigDecimal toNumber(Number number) {
        // Any other Number kind goes through its string form, which keeps its decimal digits as
        // printed.
        return number instanceof BigDecimal ? (BigDecimal) number : new BigDecimal(number.toString());
    }

    /**
     * Formats with exactly the given number of fraction digits.
     */
    public String convertToString(BigDecimal value, Account account, int fractionDigits) {
        if (value == null) {
            return null;
        }
        DecimalFormat format = getNumberFormat(account);
        format.setMinimumFractionDigits(fractionDigits);
        format.setMaximumFractionDigits(fractionDigits);
        return format.format(value);
    }
}
