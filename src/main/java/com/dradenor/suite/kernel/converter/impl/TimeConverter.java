/*
 * Uses the account's time mask, and the parsed Date's milliseconds become a Time. The date part is
 * whatever the parse leaves, which is the epoch day when the mask has no date fields.
 */
package com.dradenor.suite.kernel.converter.impl;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.components.Time;

import java.util.Date;

/**
 * Time of day with the account's time mask.
 */
public class TimeConverter extends AbstractDateConverter<Time> {

    @Override
    protected String getMask(Account account) {
        return AccountFormats.dateFormat(account).getTimeMask();
    }

    @Override
    protected Date toDate(Time value) {
        return value;
    }

    @Override
    protected Time fromDate(Date date) {
        return new Time(date.getTime());
    }
}
