/*
 * Filters rows by task due date, limited to the task and workflow names reported by a
 * grouping-string validator. createCriterion packs the split criteria, the inherited condition,
 * the raw value and those names into a DueDateFilterParameter. It then hands that parameter to the
 * criteria builder supplied by the parent class.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.workflow;

import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.workflow.datasource.GroupingStringValidator;
import com.dradenor.suite.kernel.workflow.datasource.parameters.DueDateFilterParameter;

import org.hibernate.criterion.Criterion;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class TaskDueDateDataSourceFilter extends WorkflowHibernateDataSourceFilter {
	
	protected GroupingStringValidator groupingStringValidator;
	
	public TaskDueDateDataSourceFilter(String moduleName) {
		super(moduleName);
	}

	@Override
	public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy splitCriteria) {
		DueDateFilterParameter dueDateFilterParameterDTO = new DueDateFilterParameter();
		dueDateFilterParameterDTO.setHeadCriteria(splitCriteria);
		dueDateFilterParameterDTO.setDateCondition(getCondition());
		// The value is passed uncast, so the builder decides which types it accepts.
		dueDateFilterParameterDTO.setDueDateValue(getValue());
		dueDateFilterParameterDTO.setTaskNames(groupingStringValidator.getTaskNames());
		dueDateFilterParameterDTO.setWorkflowNames(groupingStringValidator.getWorkflowNames());
		
		return getWorkflowCriteriaBuilder().createTaskDueDateFilterCriteria(dueDateFilterParameterDTO);
	}

	@Required
	public void setGroupingStringValidator(GroupingStringValidator validator) {
		this.groupingStringValidator = validator; 
	}

}
