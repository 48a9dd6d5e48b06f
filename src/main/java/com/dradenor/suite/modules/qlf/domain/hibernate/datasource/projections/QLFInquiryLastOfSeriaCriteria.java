/*
 * Hides released inquiries that are marked as not the last release of their seria, and lets every
 * other row through. Both callback entry points pass the query's root alias to one factory, which
 * correlates a SeriaAttribute subquery with the inquiry.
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

/**
 * Creates a criterion that excludes inquiries with status 'Released' which
 * are not the last release of their seria
 * 
 * 
 */
public class QLFInquiryLastOfSeriaCriteria implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

	public QLFInquiryLastOfSeriaCriteria() {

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

		// Correlates on the outer inquiry id, so the subquery looks for a SeriaAttribute of this
		// inquiry whose lastRelease is false.
		seriaAttrubuteCriteria.add(Restrictions.eqProperty("inquiry.id", alias + ".id"));
		seriaAttrubuteCriteria.add(Restrictions.eq("lastRelease", Boolean.FALSE));
		seriaAttrubuteCriteria.setProjection(Projections.id());

		// Negating the conjunction keeps a row unless both parts hold. A released inquiry with
		// such an attribute is dropped. An inquiry in any other status, or a released one without
		// such an attribute, stays.
		return AdvancedRestrictions.not(
				Restrictions.and(AdvancedSubqueries.exists(seriaAttrubuteCriteria), Restrictions.eq("status", InquiryStatus.RELEASED)));
	}
}
