/*
 * Pairs each value with a cell type by index. The arrays are kept as given, not copied, so later
 * changes to them show through.
 */
package com.dradenor.suite.modules.report.generate.generator;

/**
 * The values of one spreadsheet row with their cell types (HSSFCell types, 6 for a date); with
 * changeType the cells are set to these types before the values are written.
 */
public class RowDataSet {

    private final Object[] values;
    private final int[] types;
    private final boolean changeType;

    public RowDataSet(Object[] values, int[] types, boolean changeType) {
        this.values = values;
        this.types = types;
        this.changeType = changeType;
    }

    /**
     * The size comes from the values array, so the types array must be at least as long for every
     * index below it.
     */
    public int getSize() {
        return values.length;
    }

    public boolean isChangeType() {
        return changeType;
    }

    public int getTypeCell(int index) {
        return types[index];
    }

    public Object getValueCell(int index) {
        return values[index];
    }
}
