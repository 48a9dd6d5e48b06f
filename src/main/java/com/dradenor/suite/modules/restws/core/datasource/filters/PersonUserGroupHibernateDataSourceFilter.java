/*
 * Matches records whose account.id belongs to an internal or external account that is in a group
 * named by the filter's value. Two detached subqueries, one per account class, join the account's
 * groups and project account ids. Their results are combined with OR through propertyIn.
 */
package com.dradenor.suite.modules.restws.core.datasource.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccount;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.LogicalExpression;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class PersonUserGroupHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {

    /**
     * Overrides createCriterion itself rather than doCreateCriterion. The session and criteria
     * arguments and the filter's condition are not used, so the group name is always compared for
     * equality.
     */
    @Override
    public Criterion createCriterion(HibernateTemplate session, CriteriaSpecificationProxy criteria) {
        DetachedCriteria subQueryInternalAccount = DetachedCriteria.forClass(InternalAccount.class, "internalAccount").setProjection(Projections.property("id"));
        // The equality test on the joined group name leaves out accounts that have no groups, even
        // though the join is a left join.
        subQueryInternalAccount.createCriteria("groups", "internalAccountGroups", CriteriaSpecification.LEFT_JOIN).add(Restrictions.eq("internalAccountGroups.name", getValue()));

        DetachedCriteria subQueryExternalAccount = DetachedCriteria.forClass(ExternalAccount.class, "externalAccount").setProjection(Projections.property("id"));
        subQueryExternalAccount.createCriteria("groups", "externalAccountGroups", CriteriaSpecification.LEFT_JOIN).add(Restrictions.eq("externalAccountGroups.name", getValue()));

        // The outer query must expose the property "account.id" for these subqueries to apply.
        LogicalExpression criterionAccount = Restrictions.or(
                Subqueries.propertyIn("account.id", subQueryInternalAccount),
                Subqueries.propertyIn("account.id", subQueryExternalAccount)
        );
        return criterionAccount;
    }
}
