/*
 * Base for filter items whose input must be one of a fixed list: setUserInput stores the raw text,
 * then picks the listed value whose toString equals it, while subclasses supply the list and the
 * conversion in validateInput.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.kernel.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public abstract class CustomAvailableValuesFilterItem<V extends Serializable> extends PropertyFilterItem<IPropertyDataSourceFilter> {

	V selectedValue;
	
	protected boolean localizeDisplayingRepresentation = false;
	
	public CustomAvailableValuesFilterItem(String fieldName,
			IPropertyDataSourceFilter dataSourceFilter,
			Condition[] availableConditions) {
		super(fieldName, dataSourceFilter, availableConditions);
	}

	@Override
	public abstract void validateInput();
	
	public abstract List<V> getAvailableValues();
	
	public V getSelectedValue() {
		return this.selectedValue;
	}
	
	public void setSelectedValue(V selectedValue) {
		this.selectedValue = selectedValue;
	}
	
	public boolean isLocalizeDisplayingRepresentation() {
		return localizeDisplayingRepresentation;
	}

	public void setLocalizeDisplayingRepresentation(boolean localizeDisplayingRepresentation) {
		this.localizeDisplayingRepresentation = localizeDisplayingRepresentation;
	}
	
	@Override
	public void reset() {
		super.reset();
		// Going through the overridden setUserInput also clears selectedValue.
		this.setUserInput(null);
	}
	
	@Override
	public void setUserInput(String value) {
		super.setUserInput(value);
		
		if (StringUtil.isNullOrBlank(value)) {
			setSelectedValue(null);
			return;
		}
		
		for (V val : this.getAvailableValues()) {
			if (val.toString().equals(value)) {
				this.setSelectedValue(val);
				return;
			}
		}
		// No listed value matched, so the item is reset; reset calls setUserInput(null), which
		// takes the blank branch and returns, so this recursion stops after one step.
		this.reset();
	}
}
