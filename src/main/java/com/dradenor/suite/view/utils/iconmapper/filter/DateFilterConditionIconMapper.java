/*
 * Fills the lookup table of the enum-based icon mapper for date filters; the base constructor
 * calls initializeMap once, so these entries exist before any getIcon call.
 */
package com.dradenor.suite.view.utils.iconmapper.filter;

import com.dradenor.suite.view.model.common.icon.Icon;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;

import java.util.Map;

public class DateFilterConditionIconMapper extends FilterConditionIconMapper {

	@Override
	protected void initializeMap(Map<Condition, Icon> targetMap) {
		// Conditions left out here, such as CONTAINS, make getIcon return null.
		targetMap.put(Condition.GREATER_THAN, createFilterIcon("iconFTDateNewerThan"));
		targetMap.put(Condition.LESS_THAN, createFilterIcon("iconFTDateOlderThan"));
		targetMap.put(Condition.EQUALS, createFilterIcon("iconFTDateEqualTo"));
		targetMap.put(Condition.NOT_EQUALS, createFilterIcon("iconFTDateNotEqualTo"));
		targetMap.put(Condition.IS_EMPTY, createFilterIcon("iconFTDateEmpty"));
		targetMap.put(Condition.IS_NOT_EMPTY, createFilterIcon("iconFTDateNotEmpty"));
	}

}
