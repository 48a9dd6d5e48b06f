/*
 * Immutable, serializable named date range. The constructor keeps the given Date references
 * without copying them and without checking that the start precedes the end. A caller that later
 * mutates one of those Date objects therefore changes this period too.
 */
package com.dradenor.suite.proxy.spend.util;

import java.io.Serializable;
import java.util.Date;

/**
 * A configured spend period: its name and its first and last day.
 */
public class SpendPeriod implements Serializable {

    private final Date startDate;
    private final Date endDate;
    private final String name;

    public SpendPeriod(Date startDate, Date endDate, String name) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.name = name;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getName() {
        return name;
    }
}
