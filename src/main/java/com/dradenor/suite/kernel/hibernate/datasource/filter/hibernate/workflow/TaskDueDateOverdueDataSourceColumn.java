/*
 * Projects a column telling whether a task is past its due date for one workflow object class.
 * createProjection packs the split criteria and the configured class name into a
 * DueDateOverdueColumnParameter and passes it to the module's workflow criteria builder.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.workflow;

import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.workflow.datasource.parameters.DueDateOverdueColumnParameter;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import org.hibernate.criterion.Projection;
import org.springframework.beans.factory.annotation.Required;

public class TaskDueDateOverdueDataSourceColumn extends WorkflowHibernateDataSourceColumn {

	private String workflowObjectClassName;	
	
	public TaskDueDateOverdueDataSourceColumn(String property, String moduleName) {
		super(property, moduleName);
	}
	
	@Override
	public Projection createProjection(CriteriaSpecificationProxy splitCriteria, IEntity columnEntity) {
		DueDateOverdueColumnParameter columnParameterDTO = new DueDateOverdueColumnParameter();
		columnParameterDTO.setHeadCriteria(splitCriteria);
		columnParameterDTO.setWorkflowObjectClassName(workflowObjectClassName);

		return getWorkflowCriteriaBuilder().createTaskDueDateOverdueColumnCriteria(columnParameterDTO);
	}

	@Required
	public void setWorkflowObjectClassName(String workflowObjectClassName) {
		this.workflowObjectClassName = workflowObjectClassName;
	}
	
}
