/*
 * A property filter item used for time periods. Unless a caller passes its own list, it offers
 * only greater-than, less-than, equals and not-equals. Its validation step accepts every input.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;

public class TimePeriodFilterItem extends PropertyFilterItem<IPropertyDataSourceFilter> {

	/**
	 * This is the default set of conditions. The first two constructors pass it to the parent, and
	 * the third constructor replaces it.
	 */
	public static final Condition[] TIMEPERIOD_FILTER_ITEM_CONDITIONS = new Condition[] {
			Condition.GREATER_THAN,
			Condition.LESS_THAN,
			Condition.EQUALS,
			Condition.NOT_EQUALS
	};

	public TimePeriodFilterItem(String key, IPropertyDataSourceFilter dataSourceFilter) {
		// Passes a null caption, so the result is the same as the captioned constructor with no
		// label.
		this(key, null, dataSourceFilter);
	}

	public TimePeriodFilterItem(String key, TranslatableLabel caption,
			IPropertyDataSourceFilter dataSourceFilter) {
		super(key, caption, dataSourceFilter, TIMEPERIOD_FILTER_ITEM_CONDITIONS);
	}

	/**
	 * Uses a different parent constructor that takes no caption and takes the caller's condition
	 * list in place of the default set.
	 */
	public TimePeriodFilterItem(String key,
			IPropertyDataSourceFilter dataSourceFilter, Condition[] allowedConditions) {
		super(key, dataSourceFilter, allowedConditions);
	}

	@Override
	public void validateInput() {
	}
}
