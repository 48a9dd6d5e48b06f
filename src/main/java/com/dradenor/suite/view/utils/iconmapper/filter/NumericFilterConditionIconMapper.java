/*
 * Fills the lookup table for numeric filters with six conditions, each styled through
 * createFilterIcon; it runs from the base constructor before subclass fields are set.
 */
package com.dradenor.suite.view.utils.iconmapper.filter;

import com.dradenor.suite.view.model.common.icon.Icon;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;

import java.util.Map;

public class NumericFilterConditionIconMapper extends FilterConditionIconMapper {

	@Override
	protected void initializeMap(Map<Condition, Icon> targetMap) {
		// For example GREATER_THAN yields the style "iconFilterType iconFTNumBiggerThan".
		targetMap.put(Condition.GREATER_THAN, createFilterIcon("iconFTNumBiggerThan"));
		targetMap.put(Condition.LESS_THAN, createFilterIcon("iconFTNumSmallerThan"));
		targetMap.put(Condition.EQUALS, createFilterIcon("iconFTNumEqualTo"));
		targetMap.put(Condition.NOT_EQUALS, createFilterIcon("iconFTNumNotEqualTo"));
		targetMap.put(Condition.IS_EMPTY, createFilterIcon("iconFTNumEmpty"));
		targetMap.put(Condition.IS_NOT_EMPTY, createFilterIcon("iconFTNumEmpty"));
	}

}
