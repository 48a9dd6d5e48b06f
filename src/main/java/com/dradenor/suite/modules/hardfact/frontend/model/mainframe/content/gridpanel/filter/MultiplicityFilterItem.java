/*
 * Enum filter item for multiplicity that limits the selectable choices to two constants.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.EnumFilterItemImpl;

import java.util.Arrays;
import java.util.List;

public class MultiplicityFilterItem extends EnumFilterItemImpl {
	public MultiplicityFilterItem(String key,
			IPropertyDataSourceFilter dataSourceFilter,
			Class<Enum> enumClass) {
		super(key, dataSourceFilter, enumClass);
	}

	@Override
	public List<Enum> getAvailableValues() {
		// Offers only NONE and ONE_MANDATORY, whatever enum class the constructor received.
		return Arrays.asList(new Enum[]{Multiplicity.NONE, Multiplicity.ONE_MANDATORY});
	}
}
