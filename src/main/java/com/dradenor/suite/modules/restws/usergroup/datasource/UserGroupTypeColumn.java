/*
 * Defines a data source column that reports each row's account group type as a word, read through
 * a correlated Hibernate subquery on AccountGroup.
 */
package com.dradenor.suite.modules.restws.usergroup.datasource;

import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.account.domain.AccountGroup;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;

public class UserGroupTypeColumn extends PropertyHibernateDataSourceColumn {
	/**
	 * A TYPE other than 'I' or 'E', including NULL, falls through this CASE, which has no ELSE,
	 * and yields NULL.
	 */
	public static final String CASE_USER_GROUP_TYPE_SQL =  "case when TYPE='I' then 'internal' when TYPE='E' then 'external' end";

	// Maps the group's TYPE column ('I'/'E') to "internal"/"external" through a subquery on the group id.
	public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity entity) {

		DetachedCriteria accountGroupTypeCriteria = DetachedCriteria.forClass(AccountGroup.class, "accountGroup");
            // Correlates the subquery with the outer row: it matches the group whose id equals the
            // id under the outer criteria's alias.
            accountGroupTypeCriteria.add(Restrictions.eqProperty("id",criteria.getAlias()+".id"));
            // The result is typed as a string so Hibernate reads the CASE output as text.
            accountGroupTypeCriteria.setProjection(Projections.sqlProjection(CASE_USER_GROUP_TYPE_SQL, new String[]{"accountGroup.TYPE"}, new Type[]{new StringType()}));
            // The outer criteria's projection is replaced by this subquery, and a separate
            // subquery projection built from the same criteria is returned.
            criteria.setProjection(AdvancedProjections.subquery(accountGroupTypeCriteria));

            return AdvancedProjections.subquery(accountGroupTypeCriteria);
	}
}
