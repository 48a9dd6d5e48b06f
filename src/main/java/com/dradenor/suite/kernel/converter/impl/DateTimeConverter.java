/*
 * Uses the date-time mask of the account's date format and wraps or unwraps the DateTime around a
 * java.util.Date. toDate is only reached for non-null values, because the base class checks for
 * null first.
 */
package com.dradenor.suite.kernel.converter.impl;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.components.DateTime;

import java.util.Date;

/**
 * Date and time with the account's date-time mask.
 */
public class DateTimeConverter extends AbstractDateConverter<DateTime> {

    @Override
    protected String getMask(Account account) {
        return AccountFormats.dateFormat(account).getDateTimeMask();
    }

    @Override
    protected Date toDate(DateTime value) {
        return value.getDateTime();
    }

    @Override
    protected DateTime fromDate(Date date) {
        return new DateTime(date);
    }
}
