package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.kernel.util.StringUtil;

public class BooleanFilterItem extends PropertyFilterItem<IPropertyDataSourceFilter>{

	/**
	 * Shared array: modifying its elements affects every item that uses these defaults.
	 */
	public static final Condition[] BOOLEAN_FILTER_ITEM_CONDITIONS = {Condition.EQUALS, Condition.NOT_EQUALS};

	/**
	 * Instantiates a new boolean filter item.
	 *
	 * @param fieldName the field name
	 * @param dataSourceFilter the data source filter
	 */
	public BooleanFilterItem(String fieldName, IPropertyDataSourceFilter dataSourceFilter) {
		this(fieldName, (TranslatableLabel)null, dataSourceFilter);
	}
	
	/**
	 * Instantiates a new boolean filter item.
	 *
	 * @param fieldName the field name
	 * @param caption the caption
	 * @param dataSourceFilter the data source filter
	 */
	public BooleanFilterItem(String fieldName, TranslatableLabel caption, IPropertyDataSourceFilter dataSourceFilter) {
		super(fieldName, caption, dataSourceFilter, BOOLEAN_FILTER_ITEM_CONDITIONS);
	}
	
	public BooleanFilterItem(String fieldName, IPropertyDataSourceFilter dataSourceFilter,
			Condition[] availableConditions) {
		super(fieldName, dataSourceFilter, availableConditions);
	}
	
	/** {@inheritDoc} */
	@Override
	public void validateInput() {
		// Only "true" or "false", in any case, set the value. Blank or other text returns silently
		// and keeps the previous value.
		if (!StringUtil.notNullOrBlank(this.getUserInput()) 
				|| (!this.getUserInput().equalsIgnoreCase("true") && !this.getUserInput().equalsIgnoreCase("false"))) {
			return;
		}
		// The three-argument constructor uses a different super constructor, passing no caption.
		this.setValue(Boolean.parseBoolean(this.getUserInput()));
	}
}
