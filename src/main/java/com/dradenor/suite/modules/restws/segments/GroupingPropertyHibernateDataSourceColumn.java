/*
 * A property column whose projection is a group-by: createProjection joins alias and property with
 * "." and passes the result to AdvancedProjections.groupProperty, so alias "s" and property "name"
 * give "s.name". A null alias becomes "null.name" through String.valueOf.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import org.hibernate.criterion.Projection;

public class GroupingPropertyHibernateDataSourceColumn extends PropertyHibernateDataSourceColumn {

	public GroupingPropertyHibernateDataSourceColumn() {
		super();
	}

	public GroupingPropertyHibernateDataSourceColumn(String property) {
		super(property);
	}

	@Override
	protected Projection createProjection(CriteriaSpecificationProxy criteria, String alias, String properyName) {
		return AdvancedProjections.groupProperty(new StringBuilder(String.valueOf(alias)).append(".").append(properyName).toString());
	}
}
