/*
 * Base class for Hibernate data-source filters tied to one workflow module. The module name given
 * at construction picks which workflow facade service the Spring-injected factory returns.
 * Subclasses reach the facade, and through it the workflow criteria builder, which needs the
 * factory injected first.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.workflow;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.kernel.workflow.datasource.IWorkflowCriteriaBuilder;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class WorkflowHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {

	@Autowired
	private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;
	protected String moduleName;

	public WorkflowHibernateDataSourceFilter(String moduleName) {
		super();
		this.moduleName = moduleName;
	}

	/**
	 * The facade is looked up from the factory again on every call rather than kept in a field.
	 */
	protected IWorkflowFacadeService getWorkflowFacadeService() {
		return workflowFacadeServiceFactory.getWorkflowFacadeService(moduleName);
	}

	protected IWorkflowCriteriaBuilder getWorkflowCriteriaBuilder() {
		return getWorkflowFacadeService().getWorkflowCriteriaBuilder();
	}

}
