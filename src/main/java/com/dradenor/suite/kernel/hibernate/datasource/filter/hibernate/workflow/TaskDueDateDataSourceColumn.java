/*
 * Projects a task due-date column limited to the task and workflow names reported by a
 * grouping-string validator. createProjection packs the split criteria and those names into a
 * DueDateColumnParameter and hands it to the criteria builder of the workflow facade for this
 * column's module.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.workflow;

import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.workflow.datasource.GroupingStringValidator;
import com.dradenor.suite.kernel.workflow.datasource.parameters.DueDateColumnParameter;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import org.hibernate.criterion.Projection;
import org.springframework.beans.factory.annotation.Required;

public class TaskDueDateDataSourceColumn extends WorkflowHibernateDataSourceColumn {
	
	protected GroupingStringValidator groupingStringValidator;
	
	public TaskDueDateDataSourceColumn(String property, String moduleName) {
		super(property, moduleName);
	}
	
	@Override
	public Projection createProjection(CriteriaSpecificationProxy splitCriteria, IEntity columnEntity) {
		DueDateColumnParameter dueDateColumnParameterDTO = new DueDateColumnParameter();
		dueDateColumnParameterDTO.setHeadCriteria(splitCriteria);
		dueDateColumnParameterDTO.setTaskNames(groupingStringValidator.getTaskNames());
		dueDateColumnParameterDTO.setWorkflowNames(groupingStringValidator.getWorkflowNames());
		
		return getWorkflowCriteriaBuilder().createTaskDueDateColumnCriteria(dueDateColumnParameterDTO);
	}
	
	@Required
	public void setGroupingStringValidator(GroupingStringValidator validator) {
		this.groupingStringValidator = validator; 
	}
	
}
