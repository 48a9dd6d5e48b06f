package com.dradenor.suite.modules.sti.hibernate.datasource.filter;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;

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

	@Override
	public Criterion createCriterion(HibernateTemplate ht, CriteriaSpecificationProxy criteria) {
		return doCreateCriterion(ht, criteria);
	}
	
	@Override
	protected Criterion doCreateCriterion(HibernateTemplate ht,
			CriteriaSpecificationProxy criteria) {
		DetachedCriteria additionalCriteria = DetachedCriteria.forClass(StiCriterion.class, "criterion");
		additionalCriteria.add(doCreateMultilanguageStringCriterion(ht, new DetachedCriteriaProxy(additionalCriteria), "stiCriterion#title"));
		// This join is added to the outer criteria, not the subquery, so the outer query gets the
		// qrefs and refpointer aliases, one row per question reference.
		CriteriaSpecificationProxy qrefCriteria = criteria.createCriteria("questionReferences", "qrefs");
		qrefCriteria.add(Restrictions.eqProperty("qrefs.scorecard.id", criteria.getAlias() + ".id"));
		qrefCriteria.createCriteria("questionPointer", "refpointer");
		// Ties the subquery's criterion to the outer alias refpointer; the join above must run
		// first so that alias exists.
		additionalCriteria.add(Restrictions.eqProperty("criterion.historyDescription.historizableObjectPointer.id","refpointer.id"));
		additionalCriteria.setProjection(Projections.id());
		return Subqueries.exists(additionalCriteria);

	}
}
