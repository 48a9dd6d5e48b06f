/*
 * The base of the numeric converters: each call builds a DecimalFormat from the account's number
 * format, applies any digit limits set on this converter, and formats or parses with it.
 * Subclasses only narrow the parsed Number to their type in toNumber. Parsing trims the text,
 * requires the whole text to be consumed, and turns both parse failures and narrowing failures
 * into IllegalArgumentException. ConverterLocatorImpl shares one instance among all callers, so
 * changing its limits affects everyone. clone returns a shallow copy whose limits can be set on
 * their own, since the fields hold immutable Integers.
 */
package com.dradenor.suite.kernel.converter.impl;

import com.dradenor.suite.kernel.converter.IConverter;
import com.dradenor.suite.modules.account.domain.Account;

import java.text.DecimalFormat;
import java.text.ParsePosition;

/**
 * Numbers in the account's number format; digit limits left null keep the format's own ones.
 */
public abstract class NumberConverter<N extends Number> implements IConverter<N>, Cloneable {

    private Integer minimumIntegerDigits;
    private Integer maximumIntegerDigits;
    private Integer minimumFractionDigits;
    private Integer maximumFractionDigits;

    /**
     * @param number the parsed value, a Long, Double or BigDecimal
     * @throws ArithmeticException where the value does not fit the type (a fraction or out of range
     *         for the integer kinds)
     */
    protected abstract N toNumber(Number number);

    /**
     * Limits are applied in the order minimum integer, maximum integer, minimum fraction, maximum
     * fraction. DecimalFormat moves the other bound when one crosses it: for example, a minimum of
     * 3 fraction digits with a maximum of 2 raises the maximum to 3.
     */
    public DecimalFormat getNumberFormat(Account account) {
        DecimalFormat format = AccountFormats.numberFormat(account).getDecimalFormat();
        if (minimumIntegerDigits != null) {
            format.setMinimumIntegerDigits(minimumIntegerDigits);
        }
        if (maximumIntegerDigits != null) {
            format.setMaximumIntegerDigits(maximumIntegerDigits);
        }
        if (minimumFractionDigits != null) {
            format.setMinimumFractionDigits(minimumFractionDigits);
        }
        if (maximumFractionDigits != null) {
            format.setMaximumFractionDigits(maximumFractionDigits);
        }
        return format;
    }

    @Override
    public String convertToString(N value, Account account) {
        // The format is obtained on every call, so the account's current preference applies.
        return value == null ? null : getNumberFormat(account).format(value);
    }

    @Override
    public N convertToObject(String value, Account account) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        ParsePosition position = new ParsePosition(0);
        String text = value.trim();
        Number number = getNumberFormat(account).parse(text, position);
        // Partial parses are refused: with a dot as decimal separator, '12.5kg' stops at index 4
        // of 6 and throws.
        if (number == null || position.getIndex() != text.length()) {
            throw new IllegalArgumentException("'" + value + "' is not a number");
        }
        // Narrowing errors from toNumber become IllegalArgumentException, with the
        // ArithmeticException as cause, so callers only have to catch one type.
        try {
            return toNumber(number);
        } catch (ArithmeticException e) {
            throw new IllegalArgumentException("'" + value + "' does not fit the number type", e);
        }
    }

    public void setMinimumIntegerDigits(Integer minimumIntegerDigits) {
        this.minimumIntegerDigits = minimumIntegerDigits;
    }

    public void setMaximumIntegerDigits(Integer maximumIntegerDigits) {
        this.maximumIntegerDigits = maximumIntegerDigits;
    }

    public void setMinimumFractionDigits(Integer minimumFractionDigits) {
        this.minimumFractionDigits = minimumFractionDigits;
    }

    public void setMaximumFractionDigits(Integer maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
