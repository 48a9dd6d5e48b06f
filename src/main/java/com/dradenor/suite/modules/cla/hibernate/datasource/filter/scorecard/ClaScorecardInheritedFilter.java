/*
 * Narrows the parent filter's scorecard subquery to scorecards whose multilanguage name matches,
 * through a disjunction that holds only the name criterion and so acts as that criterion alone.
 */
package com.dradenor.suite.modules.cla.hibernate.datasource.filter.scorecard;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ClaScorecardInheritedFilter extends ClaAbstractScorecardToTemplateFilter {

	@Override
	protected void addRestrictions(HibernateTemplate hibernateTemplate, DetachedCriteria detachedCriteria) {
		Junction disjunction = Restrictions.disjunction();
		disjunction.add(createCriterionForScorecardName(hibernateTemplate, detachedCriteria));
		detachedCriteria.add(disjunction);

	}

}
