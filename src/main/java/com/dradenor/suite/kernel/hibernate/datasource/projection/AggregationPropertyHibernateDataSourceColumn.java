/*
 * Builds an aggregate projection (average, minimum, maximum or sum) over one property of the
 * queried entity. The aggregate is chosen by passing one of the AggregateFunctions constants to
 * setAggregateFunction; createProjection then qualifies the property name with the criteria alias
 * and hands it to that constant, which delegates to AdvancedProjections. The setter has to run
 * before a projection is built, because createProjection calls the function with no null check and
 * the constructors leave it unset.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import org.hibernate.criterion.Projection;

public class AggregationPropertyHibernateDataSourceColumn extends PropertyHibernateDataSourceColumn {

    private AggregateFunction aggregateFunction;

    /**
     * Single-method contract that every aggregate constant implements; it receives the already
     * alias-qualified property path.
     */
    public interface AggregateFunction {

        Projection aggregate(final String property);
    }

    public enum AggregateFunctions implements AggregateFunction {

        AVG {
            @Override
            public Projection aggregate(final String property) {
                return AdvancedProjections.avg(property);
            }
        },
        MIN {
            @Override
            public Projection aggregate(final String property) {
                return AdvancedProjections.min(property);
            }
        },
        MAX {
            @Override
            public Projection aggregate(final String property) {
                return AdvancedProjections.max(property);
            }
        },
        SUM {
            @Override
            public Projection aggregate(final String property) {
                return AdvancedProjections.sum(property);
            }
        }
    }

    public AggregationPropertyHibernateDataSourceColumn() {
        super();
    }

    public AggregationPropertyHibernateDataSourceColumn(final String property) {
        super(property);
    }

    @Override
    protected Projection createProjection(CriteriaSpecificationProxy criteria, final String alias, final String properyName) {
        // Joins alias and property with a dot, so alias "p" and property "amount" give "p.amount",
        // which the chosen constant wraps, e.g. SUM becomes a sum over "p.amount".
        return aggregateFunction.aggregate(alias + '.' + properyName);
    }

    /**
     * Only the enum constants can be set here, even though the field is typed by the interface.
     */
    public void setAggregateFunction(final AggregateFunctions aggregateFunction) {
        this.aggregateFunction = aggregateFunction;
    }
}
