/*
 * Matches rows that have a project and either fall outside the set of milestone ids joined to
 * measures, or have no permitted milestone linked to them. A milestone is linked when it shares
 * one of the outer root's ids through its measures and its project matches the outer query's
 * project path. The permission test is reused from MilestonePermittedRestriction, applied to an
 * inner milestone subquery rather than to the outer rows.
 */
package com.dradenor.suite.modules.meacontrolling.datasource;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;

public class MilestoneNullOrNotPermittedRestriction extends MilestonePermittedRestriction {

	@Override
	public Criterion createCriterion(DetachedCriteria detachedCriteria) {
		// This first subquery is uncorrelated: it collects every milestone id that has at least
		// one measure.
		final DetachedCriteria criteriaMilestone = DetachedCriteria.forClass(MctMilestone.class);
		criteriaMilestone.createCriteria("measures")
				.setProjection(Projections.id());
		//через замер находим проекты
		String projectAlias = CriteriaUtil.pathToCriteria(detachedCriteria, MetadataUtil.stringToEntity("mctMeasure#project#")).getAlias();

		// 3rd criteria
		final DetachedCriteria permittedCriteriaMilestone = DetachedCriteria.forClass(MctMilestone.class, "aliasPermitted");
		// The measure join is correlated with the outer root alias's id, so this subquery returns
		// nothing unless a milestone's measure matches the outer row.
		permittedCriteriaMilestone.createCriteria("measures")
				.add(Restrictions.eqProperty("id", detachedCriteria.getAlias() + ".id"));
		// The project alias comes from resolving "mctMeasure#project#" on the caller's criteria,
		// so that path must be resolvable there.
		permittedCriteriaMilestone.add(Restrictions.eqProperty("project.id", projectAlias + ".id"));
		// The parent builds its permission clause with this subquery as the outer criteria, so its
		// EXISTS is correlated on aliasPermitted.project.id.
		permittedCriteriaMilestone.setProjection(Projections.id());
		// just add user permissions criteria (projects where user should have rights; 2nd criteria = granted)
		permittedCriteriaMilestone.add(super.createCriterion(permittedCriteriaMilestone));

		// A row passes only when its project.id is not null and at least one of the two subquery
		// conditions holds.
		return AdvancedRestrictions.safe_and(
				AdvancedRestrictions.safe_or(
						Subqueries.propertyNotIn("id", criteriaMilestone),
						Subqueries.notExists(permittedCriteriaMilestone)),
				Restrictions.isNotNull("project.id"));
	}
}
