/*
 * Lets the transaction advice run the body of selectWithGrouping: run unboxes start and count from
 * the captured argument array and calls the static grouping body method.
 */
package com.dradenor.suite.modules.restws.core.datasource;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RestHibernateDataSource$AjcClosure3 extends AroundClosure {

    public RestHibernateDataSource$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        return RestHibernateDataSource.selectWithGrouping_aroundBody2((RestHibernateDataSource)args[0], Conversions.intValue(state[1]), Conversions.intValue(state[2]));
    }
}
