/*
 * Uses the date-time mask of the account's date format. The parsed Date becomes a Timestamp with
 * the same milliseconds, so it holds no precision beyond what the mask parsed.
 */
package com.dradenor.suite.kernel.converter.impl;

import com.dradenor.suite.modules.account.domain.Account;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Timestamps with the account's date-time mask.
 */
public class SqlTimestampConverter extends AbstractDateConverter<Timestamp> {

    @Override
    protected String getMask(Account account) {
        return AccountFormats.dateFormat(account).getDateTimeMask();
    }

    @Override
    protected Date toDate(Timestamp value) {
        return value;
    }

    @Override
    protected Timestamp fromDate(Date date) {
        return new Timestamp(date.getTime());
    }
}
