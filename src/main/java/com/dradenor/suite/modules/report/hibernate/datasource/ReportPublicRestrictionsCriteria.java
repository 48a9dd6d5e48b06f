/*
 * Builds the visibility restriction for reports: a report matches only if it is published and the
 * current user may see it. It can be seen when the user's organization is among its published
 * organizations (checked only for internal persons), when the user is among its published users,
 * when the user owns it, or when it lists no published organizations and no published users. Both
 * callback methods share one private builder, which correlates every subquery to the outer query
 * through the given alias.
 */
package com.dradenor.suite.modules.report.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.report.domain.process.Report;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;

/**
 * Callback creates restriction based on current user.
 */
public class ReportPublicRestrictionsCriteria implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {
	@SuppressWarnings("unchecked")
	@Override
	public Criterion createCriterion(final DetachedCriteria detachedCriteria) {
		return createCriterion(detachedCriteria.getAlias());
	}

	@Override
	public void applyRestriction(final INewCriteriaBuilder criteriaBuilder) {
		criteriaBuilder.add(createCriterion(criteriaBuilder.getAlias()));
	}

	private Criterion createCriterion(final String alias) {
		final Junction result = AdvancedRestrictions.conjunction().add(
				AdvancedRestrictions.eq("published", true));

		final Junction disjunction = Restrictions.disjunction();
		Criterion criterionOrg = null, criterionUsr = null;
		DetachedCriteria dcOrgRowCount = null, dcUsrRowCount = null;

		// Only an InternalPerson has an organization here; for other persons the organization
		// branch is left out.
		if (CurrentUser.get().getPerson() instanceof InternalPerson) {

			final Long orgId = ((InternalPerson) CurrentUser.get().getPerson()).getOrganization().getId();
			// Correlated on the report id, so the alias must name the outer report entity; it
			// matches when a published organization has the user's organization id.
			criterionOrg = Subqueries
					.exists(DetachedCriteria.forClass(Report.class, "org1")
							.add(Restrictions.eqProperty("org1.id", alias + ".id"))
							.createCriteria("org1.publishedOrganizations", "porg",
									CriteriaSpecification.LEFT_JOIN)
							.add(AdvancedRestrictions.eq("porg.id", orgId))
							.setProjection(AdvancedProjections.constant(1)));

			dcOrgRowCount = DetachedCriteria
					.forClass(Report.class, "org1")
					.add(Restrictions.eqProperty("org1.id", alias + ".id"))
					.createCriteria("org1.publishedOrganizations", "porg", CriteriaSpecification.INNER_JOIN)
					.setProjection(Projections.rowCount());

			// Pairs a non-zero organization count with the exists check, so this branch is false
			// for reports with no published organizations.
			disjunction.add(AdvancedRestrictions.conjunction()
					.add(Subqueries.lt(0L, dcOrgRowCount)).add(criterionOrg));
		}

		criterionUsr = Subqueries.exists(DetachedCriteria
				.forClass(Report.class, "se")
				.add(Restrictions.eqProperty("se.id", alias + ".id"))
				.createCriteria("se.publishedUsers", "puser",
						CriteriaSpecification.LEFT_JOIN)
				.add(AdvancedRestrictions.eq("puser.id", CurrentUser.get().getId()))
				.setProjection(AdvancedProjections.constant(1)));

		dcUsrRowCount = DetachedCriteria
				.forClass(Report.class, "se")
				.add(Restrictions.eqProperty("se.id", alias + ".id"))
				.createCriteria("se.publishedUsers", "puser", CriteriaSpecification.INNER_JOIN)
				.setProjection(Projections.rowCount());

		// Same pattern for published users, followed by the owner branch; the user id is compared
		// with puser.id, while owner is compared with the user object itself.
		disjunction.add(AdvancedRestrictions.conjunction()
				.add(Subqueries.lt(0L, dcUsrRowCount)).add(criterionUsr)).add(AdvancedRestrictions.eq("owner", CurrentUser.get()));

		// An unrestricted report needs no published organizations and no published users.
		if (dcOrgRowCount != null) {
			disjunction.add(AdvancedRestrictions.conjunction()
					.add(Subqueries.eq(0L, dcOrgRowCount)).add(Subqueries.eq(0L, dcUsrRowCount)));
		} else {
			// Without an internal person the organization count was never built, so a fresh
			// correlated count is made for this branch.
			disjunction.add(AdvancedRestrictions.conjunction()
					.add(Subqueries.eq(0L, DetachedCriteria
							.forClass(Report.class, "org1")
							.add(Restrictions.eqProperty("org1.id", alias + ".id"))
							.createCriteria("org1.publishedOrganizations", "porg", CriteriaSpecification.INNER_JOIN)
							.setProjection(Projections.rowCount())))
					.add(Subqueries.eq(0L, dcUsrRowCount)));
		}

		result.add(disjunction);
		return result;
	}
}
