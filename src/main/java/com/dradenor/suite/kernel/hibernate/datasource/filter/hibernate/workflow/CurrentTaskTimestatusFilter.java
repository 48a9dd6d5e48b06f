/*
 * Filters rows by the time status of a workflow's current task. createCriterion parses the
 * inherited property string with MetadataUtil and takes the root entity. It passes that entity,
 * the split criteria, the inherited condition, the value as a CurrentTaskTimestatus and the
 * replace config to the current-task builder of the injected facade.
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

public class CurrentTaskTimestatusFilter extends PropertyHibernateDataSourceFilter implements IReplaceSupportable{
	
	@Autowired
	@Qualifier("xweWorkflowFacadeService")
	private IWorkflowFacadeService workflowFacadeService;
	
	private CurrentTaskReplaceConfig replaceConfig;

	@Override
	public Criterion createCriterion(HibernateTemplate ht, CriteriaSpecificationProxy splitCriteria) {
		IEntity filterEntity = MetadataUtil.stringToEntity(property).getRoot();
		
		// The cast throws ClassCastException unless the filter value is a CurrentTaskTimestatus; a
		// null value passes the cast and reaches the builder as null.
		final Criterion newCriterion = workflowFacadeService.getWorkflowCriteriaBuilder().getCurrentTaskProjectionsAndCriterionsBuilder().createCurrentTaskTimestatusCriterion(filterEntity, splitCriteria, getCondition(), ( CurrentTaskTimestatus ) getValue(), getReplaceConfig() );
		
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
