/*
 * Offers the fully qualified names of the given workflow object classes as the choices of an
 * enum-style grid filter, with equals and not-equals conditions and equals preselected.
 */
package com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.EnumFilterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TaskBusinessObjectTypeFilterItem extends EnumFilterItem<String> {
	
    protected Collection<Class<? extends IWorkflowObject>> availableClasses;

	static final Condition[] FILTER_ITEM_CONDITIONS = new Condition[] {
			Condition.EQUALS, Condition.NOT_EQUALS };

	public TaskBusinessObjectTypeFilterItem(String key, IPropertyDataSourceFilter dataSourceFilter, Collection<Class<? extends IWorkflowObject>> availableClasses) {
		super(key, dataSourceFilter, FILTER_ITEM_CONDITIONS);

		setSelectedCondition(Condition.EQUALS);
		
		this.availableClasses = availableClasses;		
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List<String> getAvailableValues() {
		// Rebuilt on every call with no caching, in the iteration order of the collection; a class
		// listed twice would appear twice, and an empty collection gives an empty list.
		List<String> availableValues = new ArrayList<String>(); 
        // For example, a class declared as Order in package com.x contributes the value
        // "com.x.Order".
        for(Class clazz: availableClasses)
        	availableValues.add(clazz.getName());
        return availableValues;
	}

	@Override
	public void validateInput() {
		// The selected name becomes the filter value unchanged.
		setValue(getSelectedValue());
	}
	
	@Override
	public boolean isLocalizeDisplayingRepresentation() {
		return true;
	}
}
