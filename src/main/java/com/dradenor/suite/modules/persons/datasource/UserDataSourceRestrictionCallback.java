/*
 * Keeps only rows that have an account set and whose deleteFlag is false. The same two conditions
 * appear in two forms: createCriterion combines them into one Hibernate criterion with and, and
 * applyRestriction adds them one at a time to a criteria builder. A change to either method must
 * be mirrored in the other.
 */
package com.dradenor.suite.modules.persons.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class UserDataSourceRestrictionCallback implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {
  @Override
  public Criterion createCriterion(DetachedCriteria detachedCriteria) {
    return Restrictions.and(
      AdvancedRestrictions.isNotNull("account"),
      AdvancedRestrictions.eq("deleteFlag", false)
    );
  }

  @Override
  public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
    criteriaBuilder
      .add(AdvancedRestrictions.isNotNull("account"))
      .add(AdvancedRestrictions.eq("deleteFlag", false));
  }
}
