/*
 * Restricts a Hibernate query to fork operations that have finished. The criterion accepts only a
 * state of COMPLETED_OK, COMPLETED_FAIL or STOPPED, together with a non-null finishTime.
 */
package com.dradenor.suite.forks.frontend.grid;

import com.google.common.collect.Sets;
import com.dradenor.suite.forks.internal.domain.ForkOperationState;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class FinishedOnlyRestriction implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

	@Override
	public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
		// Passing null works here because createCriterion never reads its argument.
		criteriaBuilder.add(createCriterion(null));
	}

	@Override
	public Criterion createCriterion(DetachedCriteria detachedCriteria) {
		return AdvancedRestrictions.conjunction()
				.add(AdvancedRestrictions.in("state", Sets.immutableEnumSet(ForkOperationState.COMPLETED_OK, ForkOperationState.COMPLETED_FAIL, ForkOperationState.STOPPED)))
				.add(AdvancedRestrictions.isNotNull("finishTime"));
	}

}
