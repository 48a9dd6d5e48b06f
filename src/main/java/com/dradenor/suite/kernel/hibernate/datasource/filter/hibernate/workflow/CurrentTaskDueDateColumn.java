/*
 * Supplies a query column holding the due date of a workflow's current task. createProjection
 * delegates to the current-task builder of the facade injected under the qualifier
 * xweWorkflowFacadeService. It passes the column entity, the split criteria and the replace
 * config.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.workflow;

import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import org.hibernate.criterion.Projection;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class CurrentTaskDueDateColumn extends PropertyHibernateDataSourceColumn implements IReplaceSupportable {

	@Autowired
	@Qualifier("xweWorkflowFacadeService")
	private IWorkflowFacadeService workflowFacadeService;
	
	/**
	 * Set through IReplaceSupportable, and null until setReplaceConfig is called; it is passed on
	 * as is.
	 */
	private CurrentTaskReplaceConfig replaceConfig;

	@Override
	public Projection createProjection(CriteriaSpecificationProxy splitCriteria, IEntity columnEntity ) {
		
		return workflowFacadeService.getWorkflowCriteriaBuilder().getCurrentTaskProjectionsAndCriterionsBuilder().createCurrentTaskDueDateProjection(columnEntity, splitCriteria, getReplaceConfig());
		
	}

	@Override
	public void setReplaceConfig(CurrentTaskReplaceConfig replaceConfig) {
		this.replaceConfig = replaceConfig;
	}

	@Override
	public CurrentTaskReplaceConfig getReplaceConfig() {
		return replaceConfig;
	}
	
}
