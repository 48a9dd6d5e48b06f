/*
 * A fixed mask, when one is given, wins over the account's preference, so the account only matters
 * with the no-argument constructor. Values pass through unchanged in both directions, since the
 * type is already java.util.Date.
 */
package com.dradenor.suite.kernel.converter.impl;

import com.dradenor.suite.modules.account.domain.Account;

import java.util.Date;

/**
 * Dates with the account's date mask, or with a fixed mask given to the constructor.
 */
public class DateConverter extends AbstractDateConverter<Date> {

    private final String mask;

    public DateConverter() {
        this(null);
    }

    public DateConverter(String mask) {
        this.mask = mask;
    }

    @Override
    protected String getMask(Account account) {
        return mask != null ? mask : AccountFormats.dateFormat(account).getMask();
    }

    @Override
    protected Date toDate(Date value) {
        return value;
    }

    @Override
    protected Date fromDate(Date date) {
        return date;
    }
}
