/*
 * Keeps rows whose status is IN_PROGRESS or FINISHED, offering the same criterion through both
 * callback entry points. The caller's criteria and alias are never read.
 */
package com.dradenor.suite.modules.meacontrolling.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.meacontrolling.domain.MctProjectStatus;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class ProjectStatusRestriction implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

	@Override
	public Criterion createCriterion(DetachedCriteria detachedCriteria) {
		return createCriterion();
	}

	@Override
	public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
		criteriaBuilder.add(createCriterion());
	}

	private Criterion createCriterion() {
		// The unqualified "status" resolves against the root entity of whatever criteria the
		// criterion is added to.
		return AdvancedRestrictions.in("status", new Object[] { MctProjectStatus.IN_PROGRESS, MctProjectStatus.FINISHED });
	}
}
