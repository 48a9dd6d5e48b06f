/*
 * Keeps rows whose own status is STARTED, IN_PROGRESS or FINISHED, offering the same criterion
 * through both entry points.
 */
package com.dradenor.suite.modules.meacontrolling.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class StatusRestriction implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

	@Override
	public Criterion createCriterion(DetachedCriteria detachedCriteria) {
		return createCriterion();
	}

	@Override
	public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
		criteriaBuilder.add(createCriterion());
	}

	private Criterion createCriterion() {
		// These are the same three values MilestoneStatusRestriction tests, but here they are
		// checked on the root's "status" rather than on a joined calculation.
		return AdvancedRestrictions.in("status", new Object[] { MctMeasureStatus.STARTED, MctMeasureStatus.IN_PROGRESS, MctMeasureStatus.FINISHED });
	}
}
