/*
 * Date subtype marking a time-of-day value, built from epoch milliseconds.
 */
package com.dradenor.suite.modules.account.domain.components;

import java.util.Date;

/**
 * Time
 */
public class Time extends Date {

    public Time(long date) {
        super(date);
    }

}
