/*
 * Uses the account's plain date mask. The parsed java.util.Date becomes a java.sql.Date with the
 * same millisecond value, and formatting uses the value directly as a Date.
 */
package com.dradenor.suite.kernel.converter.impl;

import com.dradenor.suite.modules.account.domain.Account;

import java.util.Date;

/**
 * SQL dates with the account's date mask.
 */
public class SqlDateConverter extends AbstractDateConverter<java.sql.Date> {

    @Override
    protected String getMask(Account account) {
        return AccountFormats.dateFormat(account).getMask();
    }

    @Override
    protected Date toDate(java.sql.Date value) {
        return value;
    }

    @Override
    protected java.sql.Date fromDate(Date date) {
        return new java.sql.Date(date.getTime());
    }
}
