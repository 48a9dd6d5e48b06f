/*
 * Offers the distinct human-task labels as the choices of an enum-style grid filter, drawn from
 * the process definitions available for each given workflow object class. The workflow facade
 * service for the injected module is asked once per class, and the labels are cached in a field on
 * the first request. Conditions are limited to equals and not-equals, with equals preselected, and
 * validateInput copies the selected choice into the filter value.
 */
package com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.EnumFilterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class NTaskNamesFilterItem extends EnumFilterItem<String> {
	
    @Autowired
    protected WorkflowFacadeServiceFactory workflowFacadeServiceFactory;
    
    // Injected 
    protected String workflowModule;
    
    // Cache
    protected List taskLabes = null;
    
    protected Collection<Class<? extends IWorkflowObject>> availableClasses;

	static final Condition[] FILTER_ITEM_CONDITIONS = new Condition[] {
			Condition.EQUALS, Condition.NOT_EQUALS };

	public NTaskNamesFilterItem(String key,
			IPropertyDataSourceFilter dataSourceFilter, Collection<Class<? extends IWorkflowObject>> availableClasses) {
		super(key, dataSourceFilter, FILTER_ITEM_CONDITIONS);

		setSelectedCondition(Condition.EQUALS);
		
		this.availableClasses = availableClasses;		
	}
	

	@Required
	public void setWorkflowModule(String workflowModule) {
		this.workflowModule = workflowModule;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List<String> getAvailableValues() {
		// Only checked when assertions are enabled; otherwise a null module goes straight to the
		// facade service factory.
		assert workflowModule != null;
		
        if (taskLabes == null) {
            // The set drops a label shared by several definitions or classes, so the list holds
            // each label once, in hash order rather than definition order.
            Set<String> taskLabelsSet = new HashSet<String>();
            for(Class<? extends IWorkflowObject> clazz: availableClasses) {
            	// The facade service is looked up again for every class, and every human-task
            	// definition of every returned process definition adds its label.
            	for(IBusinessProcessDefinition bpd: workflowFacadeServiceFactory.getWorkflowFacadeService(workflowModule).getAvailableProcessDefinitions(clazz))
            		for(IWorkflowTaskDefinition wtd: bpd.getHumanTaskDefinitions())
            			taskLabelsSet.add(wtd.getTaskLabel());
            }
            taskLabes = new ArrayList<String>(taskLabelsSet);
        }
        return taskLabes;
	}

	@Override
	public void validateInput() {
		// Copies the chosen option into the filter value; the condition is left as the user set
		// it.
		setValue(getSelectedValue());
	}
	
	@Override
	public boolean isLocalizeDisplayingRepresentation() {
		return true;
	}
}
