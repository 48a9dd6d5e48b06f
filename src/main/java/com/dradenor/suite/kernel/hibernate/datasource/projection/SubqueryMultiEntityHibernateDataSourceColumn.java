/*
 * Subquery column base that also keeps a multi-entity data source relation and an optional list of
 * interceptors for subclasses. dsi remains null when the two-argument constructor is used.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.datasource.HibernateMultiEntityDataSourceRelation;
import com.dradenor.suite.kernel.hibernate.interceptor.IHibernateDataSourceInterceptor;

import java.util.List;

public class SubqueryMultiEntityHibernateDataSourceColumn extends SubqueryHibernateDataSourceColumn {
    protected HibernateMultiEntityDataSourceRelation dsr;
    protected List<IHibernateDataSourceInterceptor> dsi;

    protected SubqueryMultiEntityHibernateDataSourceColumn(String alias, HibernateMultiEntityDataSourceRelation dsr) {
        super(alias);
        this.dsr = dsr;
    }

    protected SubqueryMultiEntityHibernateDataSourceColumn(String alias, HibernateMultiEntityDataSourceRelation dsr, List<IHibernateDataSourceInterceptor> dsi) {
        this(alias, dsr);

        this.dsi = dsi;
    }
}
