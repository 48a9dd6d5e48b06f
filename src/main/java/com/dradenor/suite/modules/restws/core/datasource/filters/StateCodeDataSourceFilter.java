/*
 * Matches rows whose code satisfies the filter's condition and value and whose regionType equals
 * STATE.
 */
package com.dradenor.suite.modules.restws.core.datasource.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.md.domain.components.RegionType;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class StateCodeDataSourceFilter extends PropertyHibernateDataSourceFilter {

  @Override
  protected Criterion doCreateCriterion(HibernateTemplate template,
      CriteriaSpecificationProxy criteria) {
      // The attribute names are fixed, not taken from the filter's property. They resolve against
      // the entity the caller's criteria query is built on.
      return Restrictions.and(
          CriterionFactory.createCriterion("code",
              getCondition(),
              getValue()),
          Restrictions.eq("regionType", RegionType.STATE));
  }
}
