/*
 * Restricts reports to those whose owner is the current user, either as a standalone Criterion or
 * through a criteria builder; the detached criteria is ignored, so the owner property gets no
 * alias prefix.
 */
package com.dradenor.suite.modules.report.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.CurrentUser;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

/**
 * Callback creates restriction based on current user.
 */
public class ReportMyRestrictionsCriteria implements
		IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {
	@SuppressWarnings("unchecked")
	@Override
	public Criterion createCriterion(final DetachedCriteria detachedCriteria) {
		// The current user is read on each call, so the restriction follows whoever is current
		// when it is built.
		return AdvancedRestrictions.eq("owner", CurrentUser.get());
	}

	@Override
	public void applyRestriction(final INewCriteriaBuilder criteriaBuilder) {
		criteriaBuilder.add(AdvancedRestrictions.eq("owner", CurrentUser.get()));
	}
}
