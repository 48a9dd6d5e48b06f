/*
 * Filters rows on a property that references a scorecard, keeping all of the inherited
 * domain-object-referencing filter behaviour and changing only the column it projects. That column
 * resolves the reference through the row's evaluationTemplate join and questionnaire pointer.
 */
package com.dradenor.suite.kernel.hibernate.datasource.hibernate.filter;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.DomainObjectReferencingHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.projection.AbstractScorecardReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectReferencingDataSourceColumn;

public class AbstractScorecardReferencingHibernateDataSourceFilter extends DomainObjectReferencingHibernateDataSourceFilter {

    public AbstractScorecardReferencingHibernateDataSourceFilter(final String property, final Condition condition, final Object value) {
        super(property, condition, value);
    }

    public AbstractScorecardReferencingHibernateDataSourceFilter() {
        super();
    }

    /**
     * The inherited filter calls this to build the column it compares against; a new column is
     * created on each call from the current property.
     */
    @Override
    protected DomainObjectReferencingDataSourceColumn getComplexColumnForProjection() {
        return new AbstractScorecardReferencingDataSourceColumn(property);
    }

}
