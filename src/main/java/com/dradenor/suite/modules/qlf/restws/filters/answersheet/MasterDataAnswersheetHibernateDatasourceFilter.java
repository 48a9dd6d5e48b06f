package com.dradenor.suite.modules.qlf.restws.filters.answersheet;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Limiting the answersheets to the ones that contain master data questions (object type - A or R) in metadata.
 */
public class MasterDataAnswersheetHibernateDatasourceFilter extends PropertyHibernateDataSourceFilter {

    /**
     * Adds a raw SQL restriction on OBJECT_TYPE to the builder before the inherited property
     * criterion is built, so both apply to the same query.
     */
    public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy builder) {
        // Raw SQL, so OBJECT_TYPE must be a column of the root table; it is not mapped through
        // entity property names.
        builder.add(Restrictions.sqlRestriction("OBJECT_TYPE in ('A','R')"));
        return doCreateCriterion(hibernateTemplate, builder);
    }
}
