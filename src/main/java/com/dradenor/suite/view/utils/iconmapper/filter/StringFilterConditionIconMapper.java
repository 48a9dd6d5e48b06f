/*
 * Fills the lookup table for text filters; unlike the date and numeric mappers it covers
 * BEGINS_WITH and CONTAINS instead of GREATER_THAN and LESS_THAN, so those two return null here.
 */
package com.dradenor.suite.view.utils.iconmapper.filter;

import com.dradenor.suite.view.model.common.icon.Icon;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;

import java.util.Map;

public class StringFilterConditionIconMapper extends FilterConditionIconMapper {

	@Override
	protected void initializeMap(Map<Condition, Icon> targetMap) {
		// Each style gets the shared filter style prepended, e.g. "iconFilterType
		// iconFTAlphaBeginsWith".
		targetMap.put(Condition.BEGINS_WITH, createFilterIcon("iconFTAlphaBeginsWith"));
		targetMap.put(Condition.CONTAINS, createFilterIcon("iconFTAlphaContains"));
		targetMap.put(Condition.EQUALS, createFilterIcon("iconFTAlphaEqualTo"));
		targetMap.put(Condition.NOT_EQUALS, createFilterIcon("iconFTAlphaNotEqualTo"));
		targetMap.put(Condition.IS_EMPTY, createFilterIcon("iconFTAlphaEmpty"));
		targetMap.put(Condition.IS_NOT_EMPTY, createFilterIcon("iconFTAlphaNotEmpty"));
	}

}
