/*
 * Filters a boolean property by equality only, offering the display strings of a boolean-to-text
 * map as choices and turning the chosen text back into its boolean through the map's inverse.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.util.StringUtil;

import java.util.List;
import java.util.Map;

@Deprecated
public class BooleanCustomAvailableValuesFilterItem extends CustomAvailableValuesFilterItem {

	private BiMap<Boolean, String> availableValuesMap;
	
	public BooleanCustomAvailableValuesFilterItem(String fieldName,  Map<Boolean, String> availableValuesMap) {
		super(fieldName, new PropertyHibernateDataSourceFilter(), new Condition[] {Condition.EQUALS});
		this.localizeDisplayingRepresentation = true;
		// HashBiMap.create copies the map and throws IllegalArgumentException if both booleans
		// share one display string.
		this.availableValuesMap = HashBiMap.create(availableValuesMap);
	}

	@Override
	public void validateInput() {
		String userInput = this.getUserInput();
		if (StringUtil.isNullOrBlank(userInput)) {
			return;
		}
		// Text missing from the map sets the value to null.
		this.setValue(this.availableValuesMap.inverse().get(userInput));
	}

	@Override
	public List<String> getAvailableValues() {
		return Lists.newArrayList(this.availableValuesMap.values());
	}
}
