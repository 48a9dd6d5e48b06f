/*
 * Base for workflow columns whose facade is chosen by module name. getWorkflowFacadeService asks
 * the injected factory for the facade of moduleName on every call, and getWorkflowCriteriaBuilder
 * reads the builder from that facade.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.workflow;

import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.kernel.workflow.datasource.IWorkflowCriteriaBuilder;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class WorkflowHibernateDataSourceColumn extends PropertyHibernateDataSourceColumn {
	
	/**
	 * Field injection happens after construction, so neither getter works from a constructor.
	 */
	@Autowired
	private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;
	
	protected String moduleName;
	
	public WorkflowHibernateDataSourceColumn(String property, String moduleName) {
		super(property);
		this.moduleName = moduleName;
	}
	
	protected IWorkflowFacadeService getWorkflowFacadeService() {
		return workflowFacadeServiceFactory.getWorkflowFacadeService(moduleName);
	}
	
	protected IWorkflowCriteriaBuilder getWorkflowCriteriaBuilder() {
		return getWorkflowFacadeService().getWorkflowCriteriaBuilder();
	}

}
