/*
 * Filters rows on a property that references a scorecard, like the non-LRS filter, but builds its
 * comparison column from the LRS scorecard column class.
 */
package com.dradenor.suite.kernel.hibernate.datasource.hibernate.filter;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.DomainObjectReferencingHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.projection.AbstractScorecardReferencingDataSourceColumnLRS;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectReferencingDataSourceColumn;

public class AbstractScorecardReferencingHibernateDataSourceFilterLRS extends DomainObjectReferencingHibernateDataSourceFilter {

	public AbstractScorecardReferencingHibernateDataSourceFilterLRS(final String property, final Condition condition, final Object value) {
		super(property, condition, value);
	}

	public AbstractScorecardReferencingHibernateDataSourceFilterLRS() {
		super();
	}

	/**
	 * This is the only difference from the non-LRS filter: the condition, the value and the rest
	 * of the filtering come from the inherited class.
	 */
	@Override
	protected DomainObjectReferencingDataSourceColumn getComplexColumnForProjection() {
		return new AbstractScorecardReferencingDataSourceColumnLRS(property);
	}

}
