/*
 * Keeps only released inquiries that are current for their seria. A correlated SeriaAttribute
 * subquery looks for an attribute of this inquiry marked lastRelease true. An empty seriaAttribute
 * collection is accepted as the alternative, and both options sit under a status RELEASED
 * requirement.
 */
package com.dradenor.suite.modules.qlf.domain.hibernate.datasource.projections;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class QLFReleasedStatusRestrictionsCriteria implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

	public QLFReleasedStatusRestrictionsCriteria() {
	}

	@Override
	public Criterion createCriterion(DetachedCriteria entityDetachedCriteria) {
		return createCriterion(entityDetachedCriteria.getAlias());

	}

	@Override
	public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
		criteriaBuilder.add(createCriterion(criteriaBuilder.getAlias()));
	}

	private Criterion createCriterion(String alias) {
		DetachedCriteria seriaAttrubuteCriteria = DetachedCriteria.forClass(SeriaAttribute.class,
				"seriaAttributeCriteria");

		// Ties the subquery to the outer inquiry through the alias supplied by the calling entry
		// point.
		seriaAttrubuteCriteria.add(Restrictions.eqProperty("inquiry.id", alias + ".id"));
		// A released inquiry with a lastRelease true attribute passes. One whose only attribute
		// has lastRelease false fails. One without any attribute passes through the isEmpty
		// branch, and any other status fails.
		seriaAttrubuteCriteria.add(Restrictions.eq("lastRelease", Boolean.TRUE));
		seriaAttrubuteCriteria.setProjection(Projections.id());

		// released and either the last release of its seria or not part of any seria
		return AdvancedRestrictions.and(Restrictions.eq("status", InquiryStatus.RELEASED),
				Restrictions.or(AdvancedSubqueries.exists(seriaAttrubuteCriteria), Restrictions.isEmpty("seriaAttribute")));
	}

}
