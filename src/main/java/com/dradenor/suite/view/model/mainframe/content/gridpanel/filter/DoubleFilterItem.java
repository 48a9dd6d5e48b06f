/*
 * A numeric filter item for Double values: it parses input with Double.valueOf and, after the
 * superclass checks, rejects magnitudes outside a fixed range.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;

public class DoubleFilterItem extends NumericFilterItem<Double> {

    /**
     * Bounds on the absolute value: anything non-zero below 1e-130 is an underflow, anything at or
     * above 1e+126 is an overflow, and zero is allowed.
     */
    static final double MIN_DOUBLE_VALUE = 1e-130;
    static final double MAX_DOUBLE_VALUE = 1e+126;

    public DoubleFilterItem(String key, IPropertyDataSourceFilter dataSourceFilter) {
        this(key, null, dataSourceFilter);
    }

    public DoubleFilterItem(String key, TranslatableLabel caption, IPropertyDataSourceFilter dataSourceFilter) {
        super(key, caption, dataSourceFilter);
    }

    @Override
    protected Double convert(String strValue) {
        // Null input throws NullPointerException; non-numeric text throws NumberFormatException
        // from Double.valueOf.
        Preconditions.checkNotNull(strValue);
        return Double.valueOf(strValue);
    }

    @Override
    protected void validate(Double filterValue) {
        super.validate(filterValue);
        // For example, -2e126 has an absolute value of 2e126, which is at or above the upper bound
        // and fails as Overflow; 1e-200 fails as Underflow.
        double d = Math.abs(filterValue);
        if (d != 0 && d < MIN_DOUBLE_VALUE) {
            throw new IllegalArgumentException("Underflow");
        }
        if (d >= MAX_DOUBLE_VALUE) {
            throw new IllegalArgumentException("Overflow");
        }
    }

}
