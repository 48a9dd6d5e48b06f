package com.dradenor.suite.modules.cla.hibernate.datasource.filter;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Restricts the result to scorecards that have a template whose title
 * matches the filter.
 */
public class ClaTemplateForScorecardDataSourceFilter extends MultilanguagePropertyDataSourceFilter {
	@SuppressWarnings("unchecked")
	@Override
	protected Criterion doCreateCriterion(final HibernateTemplate hibernateTemplate, final CriteriaSpecificationProxy cs2) {
		
		// uses scorecard reference to filter
		final DetachedCriteria crit = DetachedCriteria.forClass(ClaTemplate.class);
				
		// Correlates with the outer scorecard by its historizable object pointer id, which is what
		// the template's scorecard pointer holds.
		crit.add(Restrictions.eqProperty("scorecardPointer.id", cs2.getAlias()+".historyDescription.historizableObjectPointer.id" ));		
		crit.setProjection(Projections.id());
		
		// construct or of all the allowed field for the title filter
		final Junction disjunction = Restrictions.disjunction();
		// Title matching is built on the template subquery, so the multilanguage lookup resolves
		// against templates.
		disjunction.add(doCreateMultilanguageStringCriterion(hibernateTemplate, new DetachedCriteriaProxy(crit), "claTemplate#title"));
				
		// add this constructed disjunction to the subquery
		crit.add(disjunction);		
		
		// A scorecard passes when at least one linked template title matches; it appears once
		// however many match.
		return Subqueries.exists(crit);
	}
}
