package com.dradenor.suite.modules.cla.hibernate.datasource.filter;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Restricts the result to scorecards that reference a criterion whose
 * title matches the filter.
 */
public class ClaCriterionForScorecardDataSourceFilter extends MultilanguagePropertyDataSourceFilter {
	@SuppressWarnings("unchecked")
	@Override
	protected Criterion doCreateCriterion(final HibernateTemplate hibernateTemplate, final CriteriaSpecificationProxy cs2) {
		// Criterion subquery; its title condition is attached further down, after the scorecard
		// query already references it.
		final DetachedCriteria innerCr = DetachedCriteria.forClass(ClaCriterion.class, "crit");
		innerCr.setProjection(Projections.id());
		// get scorecards
		final DetachedCriteria scCrit = DetachedCriteria.forClass(ClaScorecard.class, "Scr");
		scCrit.setProjection(Projections.id());
				
		// Joins each scorecard to its criterion references so a reference can be matched against
		// matching criteria.
		final DetachedCriteria questCrit = scCrit.createCriteria("criterionReferences", "CRef");
		
		// add statement: only scorecards that have a reference to the criterion are included in result
		questCrit.add(AdvancedSubqueries.propertyIn("criterionPointer.id", innerCr.createCriteria("historyDescription.historizableObjectPointer", "hop").setProjection(Projections.id())));		
		
		// construct or of all the allowed field for the title filter
		final Junction disjunction = Restrictions.disjunction();
		// The title restriction is built against the criterion subquery's alias, not the outer
		// query.
		disjunction.add(doCreateMultilanguageStringCriterion(hibernateTemplate, new DetachedCriteriaProxy(innerCr), "claCriterion#title"));
				
		// add this constructed disjunction to the subquery
		innerCr.add(disjunction);
		
		// only include objects in the outer query whose id is found in the scorecard subquery
		return AdvancedSubqueries.propertyIn("id", scCrit);
	}
}
