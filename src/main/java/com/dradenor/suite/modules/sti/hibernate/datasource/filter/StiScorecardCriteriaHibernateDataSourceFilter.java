/*
 * Builds a Hibernate criterion that keeps a scorecard only when some StiCriterion has a title
 * matching this filter's multilanguage condition and is linked to that scorecard through one of
 * its question references. Two nested EXISTS subqueries do this: the outer one covers criteria and
 * applies the title restriction, and the inner one covers question references correlated to the
 * outer query's alias.
 */
package com.dradenor.suite.modules.sti.hibernate.datasource.filter;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class StiScorecardCriteriaHibernateDataSourceFilter extends MultilanguagePropertyDataSourceFilter {

	public StiScorecardCriteriaHibernateDataSourceFilter() {
		super();
	}

	public StiScorecardCriteriaHibernateDataSourceFilter(String property,
			Condition condition, Object value) {
		super(property, condition, value);
	}

	/**
	 * Calls doCreateCriterion directly, so callers receive the EXISTS criterion built there.
	 */
	@Override
	public Criterion createCriterion(HibernateTemplate ht, CriteriaSpecificationProxy criteria) {
		return doCreateCriterion(ht, criteria);
	}
	
	@Override
	protected Criterion doCreateCriterion(HibernateTemplate ht,
			CriteriaSpecificationProxy criteria) {
		// The alias "criterion" is named in the inner subquery's eqProperty, so both must change
		// together.
		DetachedCriteria additionalCriteria = DetachedCriteria.forClass(StiCriterion.class, "criterion");
		additionalCriteria.add(doCreateMultilanguageStringCriterion(ht, new DetachedCriteriaProxy(additionalCriteria), "stiCriterion#title"));
		// The question references are joined in a subquery of their own, not in the outer criteria,
		// so the outer query keeps one row per scorecard.
		DetachedCriteria qrefCriteria = DetachedCriteria.forClass(StiQuestionReference.class, "qrefs");
		// Correlates with the outer query through its alias, so that alias must be set and its
		// entity must have an id.
		qrefCriteria.add(Restrictions.eqProperty("qrefs.scorecard.id", criteria.getAlias() + ".id"));
		// Joins questionPointer under the alias refpointer, which the next restriction compares
		// against.
		qrefCriteria.createCriteria("questionPointer", "refpointer");
		// Ties the subquery's criterion to a question reference of the outer scorecard through
		// refpointer.
		qrefCriteria.add(Restrictions.eqProperty("criterion.historyDescription.historizableObjectPointer.id","refpointer.id"));
		qrefCriteria.setProjection(Projections.id());
		additionalCriteria.add(Subqueries.exists(qrefCriteria));
		// Both subqueries project only the id, since EXISTS tests only whether rows are present.
		additionalCriteria.setProjection(Projections.id());
		return Subqueries.exists(additionalCriteria);

	}
}
