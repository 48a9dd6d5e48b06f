/*
 * Projects the supportedClassName property of the alias pd as the column value.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.workflow;

import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import org.hibernate.criterion.Projection;

public class TasksBusinessEntityTypeDataSourceColumnImpl extends PropertyHibernateDataSourceColumn{

	public TasksBusinessEntityTypeDataSourceColumnImpl() {
		super();
	}
	
	@Override
	public Projection createProjection(CriteriaSpecificationProxy searchCriteriaProxy, IEntity currentEntity) {
		// Both arguments are ignored, so the surrounding query must already define the alias pd.
		return AdvancedProjections.property( "pd.supportedClassName");
	}



	

}
