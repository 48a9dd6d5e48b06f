/*
 * Filters rows by whether a task is past its due date for one workflow object class.
 * createCriterion packs the split criteria, the value as a Boolean and the configured class name
 * into a DueDateOverdueFilterParameter for the parent's criteria builder.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.workflow;

import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.workflow.datasource.parameters.DueDateOverdueFilterParameter;

import org.hibernate.criterion.Criterion;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class TaskDueDateOverdueDataSourceFilter extends WorkflowHibernateDataSourceFilter {

	private String workflowObjectClassName;
	
	public TaskDueDateOverdueDataSourceFilter(String moduleName) {
		super(moduleName);
	}

	@Override
	public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy splitCriteria) {
		DueDateOverdueFilterParameter filterParameters = new DueDateOverdueFilterParameter();
		filterParameters.setHeadCriteria(splitCriteria);
		// A value that is not a Boolean throws ClassCastException; null passes through unchanged.
		filterParameters.setOverdue((Boolean)getValue());
		filterParameters.setWorkflowObjectClassName(workflowObjectClassName);
		
		return getWorkflowCriteriaBuilder().createTaskDueDateOverdueFilterCriteria(filterParameters);
	}

	@Required
	public void setWorkflowObjectClassName(String workflowObjectClassName) {
		this.workflowObjectClassName = workflowObjectClassName;
	}

}
