/*
 * Builds a Hibernate criterion that keeps rows whose scorecardPointer.id is among the history
 * pointer ids of last-released ClaScorecard slices passing a subclass's restrictions.
 * createCriterion first creates the detached scorecard query under the root criteria's alias and
 * stores the pointer-id subquery in resultCriterion. It then calls addRestrictions on that same
 * detached query, so subclass restrictions also narrow the subquery, and returns the stored
 * criterion.
 */
package com.dradenor.suite.modules.cla.hibernate.datasource.filter.scorecard;

import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

public abstract class ClaAbstractScorecardToTemplateFilter extends MultilanguagePropertyDataSourceFilter {

	/**
	 * Assigned inside createCriteriaFromType and returned at the end of createCriterion; each call
	 * on an instance overwrites it.
	 */
	protected Criterion resultCriterion;

	@Override
	public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy rootCriteria) {
		DetachedCriteria detachedCriteria = createCriteriaFromType(rootCriteria.getAlias());
		// Must run after createCriteriaFromType, because the subquery held in resultCriterion is
		// built on this same detached criteria.
		addRestrictions(hibernateTemplate, detachedCriteria);
		return resultCriterion;
	}

	protected abstract void addRestrictions(HibernateTemplate hibernateTemplate, DetachedCriteria detachedCriteria);

	private DetachedCriteria createCriteriaFromType(String alias) {
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass(ClaScorecard.class, alias);
		detachedCriteria.setProjection(Projections.id());
		// The status path is qualified with the detached alias, e.g.
		// "sc.historyDescription.status" for an outer alias "sc".
		detachedCriteria.add(Restrictions.eq(
				new StringBuilder().append(detachedCriteria.getAlias()).append(".historyDescription.status").toString(),
				HistorizableObjectStatus.LAST_RELEASED_SLICE));
		// Joins historizableObjectPointer as "hop" and projects its id, so scorecardPointer.id is
		// compared with pointer ids rather than with slice ids.
		resultCriterion = AdvancedSubqueries.propertyIn("scorecardPointer.id", detachedCriteria
				.createCriteria("historyDescription.historizableObjectPointer", "hop").setProjection(Projections.id()));
		return detachedCriteria;
	}

	/**
	 * Builds the match on the multilanguage name property "claScorecard#name" through the
	 * inherited helper, which takes a proxy over the detached criteria.
	 */
	protected Criterion createCriterionForScorecardName(HibernateTemplate hibernateTemplate,
			DetachedCriteria detachedCriteria) {
		return doCreateMultilanguageStringCriterion(hibernateTemplate, new DetachedCriteriaProxy(detachedCriteria),
				"claScorecard#name");
	}
}
