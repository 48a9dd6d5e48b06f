/*
 * Restricts rows to those that have a project and whose id appears in an uncorrelated subquery of
 * milestone ids. Both entry points produce the same criterion without reading the caller's
 * criteria.
 */
package com.dradenor.suite.modules.meacontrolling.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;

public class MilestoneNotNullRestriction implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

	@Override
	public Criterion createCriterion(DetachedCriteria detachedCriteria) {
		return createCriterion();
	}

	@Override
	public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
		criteriaBuilder.add(createCriterion());
	}

	private Criterion createCriterion() {
		// The subquery selects a milestone's id only when it joins to at least one measure and is
		// listed among its own project's milestones.
		final DetachedCriteria criteriaMilestone = DetachedCriteria.forClass(MctMilestone.class);
		// The joins created here and by createAlias are inner joins, so milestones without
		// measures or without a project drop out of the subquery.
		criteriaMilestone.createCriteria("measures")
				.setProjection(Projections.id());
		criteriaMilestone.createAlias("project", "meaproject");
		criteriaMilestone.createAlias("meaproject.milestones", "measureProjectMilestones");
		criteriaMilestone.add(Restrictions.eqProperty("id", "measureProjectMilestones.id"));
		// The unqualified "id" and "project.id" resolve against the root of whatever criteria this
		// criterion is added to.
		return AdvancedRestrictions.safe_and(
				Subqueries.propertyIn("id", criteriaMilestone),
				Restrictions.isNotNull("project.id"));
	}
}
