/*
 * Filters rows by the responsible party of a workflow's current task. createCriterion parses the
 * inherited property string with MetadataUtil and takes the root entity. It passes that entity,
 * the split criteria, the inherited condition, the value as a String and the replace config to the
 * current-task builder of the facade injected under xweWorkflowFacadeService.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.workflow;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import org.hibernate.criterion.Criterion;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class TasksResponsibleListReferencingPostQueryProcessingDataSourceFilter extends PropertyHibernateDataSourceFilter implements IReplaceSupportable {
	
	@Autowired
	@Qualifier("xweWorkflowFacadeService")
	private IWorkflowFacadeService workflowFacadeService;
	
	private CurrentTaskReplaceConfig replaceConfig;
	
	
	@Override
	public Criterion createCriterion(HibernateTemplate ht, CriteriaSpecificationProxy splitCriteria) {
				
		IEntity filterEntity = MetadataUtil.stringToEntity(property).getRoot();
		
		// The replaceConfig field is read directly, so an override of getReplaceConfig has no
		// effect here. A value that is not a String throws ClassCastException.
		final Criterion newCriterion = workflowFacadeService.getWorkflowCriteriaBuilder().getCurrentTaskProjectionsAndCriterionsBuilder().createCurrentTaskResponsibleCriterion(filterEntity, splitCriteria, getCondition(), (String)getValue(), replaceConfig );
		
		return newCriterion;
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
