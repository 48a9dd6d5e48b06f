/*
 * Matches outer rows that are referenced by at least one StiScorecard whose title meets the
 * filter's multilanguage condition. It builds a correlated EXISTS subquery over scorecards and
 * joins their question references. Each reference's question pointer is compared with the outer
 * row's historizable object pointer.
 */
package com.dradenor.suite.modules.sti.hibernate.datasource.filter;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class StiCriterionScorecardsHibernateDataSourceFilter extends MultilanguagePropertyDataSourceFilter {
	
	public StiCriterionScorecardsHibernateDataSourceFilter() {
		super();
	}

	public StiCriterionScorecardsHibernateDataSourceFilter(String property,
			Condition condition, Object value) {
		super(property, condition, value);
	}

	@Override
	public Criterion createCriterion(HibernateTemplate ht, CriteriaSpecificationProxy criteria) {
		return doCreateCriterion(ht, criteria);
	}
	
	@Override
	protected Criterion doCreateCriterion(HibernateTemplate ht,
			CriteriaSpecificationProxy criteria) {
		DetachedCriteria additionalCriteria = DetachedCriteria.forClass(StiScorecard.class, "scorecard");
		// The title condition is applied inside the subquery through a proxy, using the property
		// key "stiScorecard#title".
		additionalCriteria.add(doCreateMultilanguageStringCriterion(ht, new DetachedCriteriaProxy(additionalCriteria), "stiScorecard#title"));
		additionalCriteria.createCriteria("questionReferences", "qrefs");
		// This comparison with the outer alias makes the subquery correlated. With outer alias
		// "q", the compared path is "q.historyDescription.historizableObjectPointer.id".
		additionalCriteria.add(Restrictions.eqProperty("qrefs.questionPointer.id", criteria.getAlias() + ".historyDescription.historizableObjectPointer.id"));
		// EXISTS only tests whether any row is returned, so projecting the id is enough.
		additionalCriteria.setProjection(Projections.id());
		return Subqueries.exists(additionalCriteria);

	}
}
