/*
 * Represents a data source column by a single property name and implements the property,
 * new-column and permission-less column interfaces; getProperty returns the name passed to the
 * constructor.
 */
package com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder.permission;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.hibernate.datasource.projection.INewHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPermissionLessDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import org.apache.commons.lang.NotImplementedException;
import org.hibernate.criterion.Projection;

public class PermissionLessPropertyHibernateDataSourceColumn implements IPropertyHibernateDataSourceColumn, INewHibernateDataSourceColumn, IPermissionLessDataSourceColumn {

	/**
	 * Name of property
	 */
	private final String property;
	
	/**
	 * Constructor
	 * @param property property name
	 */
	public PermissionLessPropertyHibernateDataSourceColumn(
			final String property) {
		Preconditions.checkNotNull(property != null);
		// Stored exactly as given, with no trimming or normalisation, so getProperty returns the
		// same string reference.
		this.property = property;
	}
	
	/*
	 *  (non-Javadoc)
	 * @see com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn#getProperty()
	 */
	@Override
	public String getProperty() {
		return property;
	}

	@Override
	public Projection createProjection(final CriteriaSpecificationProxy criteria,
			final IEntity entity) {
		throw new NotImplementedException();
	}

}
