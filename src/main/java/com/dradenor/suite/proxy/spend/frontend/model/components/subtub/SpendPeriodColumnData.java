/*
 * Immutable holder pairing a spend period with the id and the title of the grid column that shows
 * it. All three values are fixed in the constructor without null checks. The holder can be
 * serialized because String and SpendPeriod both are.
 */
package com.dradenor.suite.proxy.spend.frontend.model.components.subtub;

import com.dradenor.suite.proxy.spend.util.SpendPeriod;

import java.io.Serializable;

/**
 * One spend period column of the spend grid: its column id, its title and the period it shows.
 */
public class SpendPeriodColumnData implements Serializable {

    private final String columnId;
    private final String columnName;
    private final SpendPeriod spendPeriod;

    public SpendPeriodColumnData(String columnId, String columnName, SpendPeriod spendPeriod) {
        this.columnId = columnId;
        this.columnName = columnName;
        this.spendPeriod = spendPeriod;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public SpendPeriod getSpendPeriod() {
        return spendPeriod;
    }
}
