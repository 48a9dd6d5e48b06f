/*
 * Filter item that lets the user pick one of the IndicatorsTypes constants under the single
 * TYPE_IS condition and passes that constant's type on as the filter value.
 */
package com.dradenor.suite.modules.ris.frontend.gridpanel.filter;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.modules.ris.frontend.IndicatorsTypes;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.CustomAvailableValuesFilterItem;

import java.util.Arrays;
import java.util.List;

/**
 * Filter item for indicator type.
 * 
 */
public class IndicatorTypeFilterItem extends CustomAvailableValuesFilterItem<IndicatorsTypes> {

	static final Condition[] ANSWER_CONSTRAINT_FILTER_ITEM_CONDITIONS = {Condition.TYPE_IS};
	
	public IndicatorTypeFilterItem(String lKey, IPropertyDataSourceFilter lPropertyDataSourceFilter) {
		super(lKey, lPropertyDataSourceFilter, ANSWER_CONSTRAINT_FILTER_ITEM_CONDITIONS);
		// TYPE_IS is the only condition offered, so it is preselected.
		setSelectedCondition(Condition.TYPE_IS);
	}

	public void validateInput() {
		// Copies the type of the chosen constant into the filter value, so a value must already be
		// selected.
		setValue(getSelectedValue().getType());
	}

	public List<IndicatorsTypes> getAvailableValues() {
		return Arrays.asList(IndicatorsTypes.values());
	}

}
