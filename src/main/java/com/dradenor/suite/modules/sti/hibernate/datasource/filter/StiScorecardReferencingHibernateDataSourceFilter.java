/*
 * Filters on a referenced scorecard by giving the inherited referencing filter a
 * scorecard-specific projection column built from this filter's property.
 */
package com.dradenor.suite.modules.sti.hibernate.datasource.filter;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.DomainObjectReferencingHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectReferencingDataSourceColumn;
import com.dradenor.suite.modules.sti.hibernate.datasource.projection.StiScorecardReferencingDataSourceColumn;

public class StiScorecardReferencingHibernateDataSourceFilter extends DomainObjectReferencingHibernateDataSourceFilter {

	public StiScorecardReferencingHibernateDataSourceFilter(String property,
			Condition condition, Object value) {
		super(property, condition, value);
	}

	public StiScorecardReferencingHibernateDataSourceFilter() {
		super();
	}

	@Override
	protected DomainObjectReferencingDataSourceColumn getComplexColumnForProjection() {
		return new StiScorecardReferencingDataSourceColumn(property);
	}

}
