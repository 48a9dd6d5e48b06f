/*
 * Lets the transaction advice run the body of selectWithAggregationColumn: run unboxes start and
 * count from the captured argument array and passes them, with the column and both aliases, to the
 * static body method. It takes the data source from its own args[0].
 */
package com.dradenor.suite.modules.restws.core.datasource;

import com.dradenor.suite.kernel.hibernate.datasource.projection.AggregationPropertyHibernateDataSourceColumn;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RestHibernateDataSource$AjcClosure1 extends AroundClosure {

    public RestHibernateDataSource$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        return RestHibernateDataSource.selectWithAggregationColumn_aroundBody0((RestHibernateDataSource)args[0], Conversions.intValue(state[1]), Conversions.intValue(state[2]), (AggregationPropertyHibernateDataSourceColumn)state[3], (String)state[4], (String)state[5]);
    }
}
