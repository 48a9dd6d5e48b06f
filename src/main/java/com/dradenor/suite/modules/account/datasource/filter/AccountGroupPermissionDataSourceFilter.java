/*
 * Builds a criterion matching rows whose joined group permission is active and has the filter's
 * attribute equal to the filter value.
 */
package com.dradenor.suite.modules.account.datasource.filter;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class AccountGroupPermissionDataSourceFilter extends PropertyHibernateDataSourceFilter {

    @Override
    public Criterion createCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {
        // The property is a path string, such as the root#groups#permissions#attribute form
        // assembled by NewAccountPermissionDatasourceFilter; its last attribute is the compared
        // field.
        AttributePath accountGroupPermPath = MetadataUtil.stringToEntity(this.property);
        String accountGroupPermAlias = CriteriaUtil.pathToCriteria(criteria, accountGroupPermPath).getAlias();
        
        // Both conditions are qualified with the alias of the joined criteria, so they apply to
        // the permission entity and not to the query root.
        return Restrictions.and(Restrictions.eq(accountGroupPermAlias + '.' + accountGroupPermPath.getAttribute().getName(), this.getValue())
                , Restrictions.eq(accountGroupPermAlias + '.' + "active", true));
    }
}
