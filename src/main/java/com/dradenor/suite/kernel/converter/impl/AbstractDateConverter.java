/*
 * Subclasses supply the mask and the mapping between their type and java.util.Date; this class
 * does the formatting and parsing. A new SimpleDateFormat is created on every call, so no instance
 * of that class, which is not thread-safe, is ever shared. Null stays null when formatting, and
 * blank text gives null when parsing.
 */
package com.dradenor.suite.kernel.converter.impl;

import com.dradenor.suite.kernel.converter.IConverter;
import com.dradenor.suite.modules.account.domain.Account;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats and parses dates with a mask taken from the account's date format preference.
 */
abstract class AbstractDateConverter<D> implements IConverter<D> {

    protected abstract String getMask(Account account);

    protected abstract Date toDate(D value);

    protected abstract D fromDate(Date date);

    @Override
    public String convertToString(D value, Account account) {
        return value == null ? null : new SimpleDateFormat(getMask(account)).format(toDate(value));
    }

    @Override
    public D convertToObject(String value, Account account) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(getMask(account));
        // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling them
        // into the next year.
        format.setLenient(false);
        String text = value.trim();
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        // A parse that stops early is refused: for example, '2020-01-01x' against yyyy-MM-dd
        // leaves the index at 10 of 11, so it throws instead of dropping the tail.
        if (date == null || position.getIndex() != text.length()) {
            throw new IllegalArgumentException("'" + value + "' does not match " + format.toPattern());
        }
        return fromDate(date);
    }
}
