/*
 * Supplies ResultPercentageHibernateDataSourceFilter with an alias found for the entity that
 * property names.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.filter;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

public class ResultPercentageForContainerHibernateDatasourceFilter extends ResultPercentageHibernateDataSourceFilter {

    @Override
    protected String getAlias(CriteriaSpecificationProxy criteriaSpecificationProxy) {
        return new StringBuilder(String.valueOf(CriteriaUtil.getAlias(criteriaSpecificationProxy,
                MetadataUtil.stringToEntity(property)))).append(".").toString();
    }
}
