/*
 * Supplies a restriction that no row can satisfy, through both callback entry points, using a raw
 * SQL condition that is always false.
 */
package com.dradenor.suite.modules.meacontrolling.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * Restriction that never matches any row.
 */
public class FakeActivityRestriction implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

	@Override
	public Criterion createCriterion(DetachedCriteria detachedCriteria) {
		return createCriterion();
	}

	@Override
	public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
		criteriaBuilder.add(createCriterion());
	}

	private Criterion createCriterion() {
		// The database evaluates this condition, so the query still runs but yields no rows. The
		// caller's criteria and alias are never consulted.
		return Restrictions.sqlRestriction("1 <> 1");
	}
}
