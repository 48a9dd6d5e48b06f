package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import org.hibernate.criterion.Projection;

/**
 * Empty hibernate data source column, just to provide an empty
 * data source column as placeholder in case of mandatory data source column is missing
 */
public class EmptyHibernateDataSourceColumn implements IHibernateDataSourceColumn
{

	/**
	 * Criteria and entity are ignored; every call gives the same null projection.
	 */
	@Override
	public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity entity)
	{
		// Selects a constant null, so the column occupies its slot in the result row without
		// referencing any property.
		return AdvancedProjections.nullProjection();
	}
}
