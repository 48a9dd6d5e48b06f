package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;

import java.math.BigDecimal;

/**
 * The BigDecimalFilterItem represent a filter of {@link BigDecimal} property.
 *
 */
public class BigDecimalFilterItem extends NumericFilterItem<BigDecimal> {

	/**
	 * Instantiates a new big decimal filter item.
	 *
	 * @param fieldName the field name
	 * @param dataSourceFilter the data source filter
	 */
	public BigDecimalFilterItem(String fieldName, IPropertyDataSourceFilter dataSourceFilter) {
		super(fieldName, null, dataSourceFilter);
	}
	
	/**
	 * Instantiates a new big decimal filter item.
	 *
	 * @param key the key
	 * @param caption the caption
	 * @param dataSourceFilter the data source filter
	 */
	public BigDecimalFilterItem(String key, TranslatableLabel caption, IPropertyDataSourceFilter dataSourceFilter) {
		super(key, caption, dataSourceFilter);
	}

	/** {@inheritDoc} */
	@Override
	protected BigDecimal convert(String strValue) {
		// A null input fails here with NullPointerException instead of inside BigDecimal.
		// Non-numeric text throws NumberFormatException.
		Preconditions.checkNotNull(strValue);
		return new BigDecimal(strValue);
	}

	/** {@inheritDoc} */
	@Override
	protected void validate(BigDecimal filterValue) {
		// Do NOT remove the super invoking
		super.validate(filterValue);
		// Magnitude limits are checked on the double value. For example, 1e-131 is rejected as
		// underflow, 0 passes, and 1e126 is rejected as overflow while 9.9e125 passes.
		final double convValue = filterValue.doubleValue();
		final double absVal = Math.abs(convValue);
		// non-zero values below this magnitude are rejected as underflow
		if (absVal != 0.0 && absVal < 1e-130) {
			throw new IllegalArgumentException("Underflow");
		}		
		if (absVal >= 1e126) {
			throw new IllegalArgumentException("Overflow");
		}
	}
}
