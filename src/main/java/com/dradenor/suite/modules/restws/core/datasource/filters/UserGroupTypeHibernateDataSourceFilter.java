/*
 * Restricts a Hibernate query by group type. createCriterion reads the value held by
 * PropertyHibernateDataSourceFilter and returns a subquery condition that keeps only rows whose id
 * is among the InternalAccountGroup ids or among the ExternalAccountGroup ids. Any other value
 * raises InvalidParameterException.
 */
package com.dradenor.suite.modules.restws.core.datasource.filters;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class UserGroupTypeHibernateDataSourceFilter
    extends PropertyHibernateDataSourceFilter
{

    /**
     * create Criterion
     */
    @Override
    public Criterion createCriterion( HibernateTemplate hibernateTemplate,
                                      CriteriaSpecificationProxy detachedCriteria )
    {
        // The value is compared through toString and without regard to case, so "Internal" or
        // "INTERNAL" also select this branch.
        if ( "internal".equalsIgnoreCase( getValue().toString() ) )
        {
            // The subquery projects only the id of InternalAccountGroup, giving a condition like
            // "id in (select id from InternalAccountGroup)" on the outer query's own id property.
            return Subqueries.propertyIn( "id", DetachedCriteria.forClass( InternalAccountGroup.class, "internalGroup" ).setProjection(
                                                                                                                                        Projections
                                                                                                                                            .property( "id" ) ) );
        }
        else if ( "external".equalsIgnoreCase( getValue().toString() ) )
        {
            // This is the same subquery shape as the internal branch, but over
            // ExternalAccountGroup ids.
            return Subqueries.propertyIn( "id", DetachedCriteria.forClass( ExternalAccountGroup.class, "externalGroup" ).setProjection(
                                                                                                                                        Projections
                                                                                                                                            .property( "id" ) ) );
        }
        else
        {
            // Any other value, such as "all", stops the query build here. The one-argument
            // constructor leaves the parameter name null, and RestWsExceptionMapper answers with
            // 400.
            throw new InvalidParameterException( new TranslatableLabel( "Wrong query parameter value for usergroup_type filter", false ) );
        }
    }
}
