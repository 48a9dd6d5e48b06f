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
 * Restricts the result to types that have a template whose title
 * matches the filter.
 */
public class ClaTemplateForTypeFilter extends MultilanguagePropertyDataSourceFilter {
	@SuppressWarnings("unchecked")
	@Override
	protected Criterion doCreateCriterion(final HibernateTemplate hibernateTemplate, final CriteriaSpecificationProxy cs2) {
		
		// uses the type reference to filter
		final DetachedCriteria crit = DetachedCriteria.forClass(ClaTemplate.class);
				
		// Unlike the scorecard filter, a type is matched by its plain id, not through a history
		// pointer.
		crit.add(Restrictions.eqProperty("type.id", cs2.getAlias()+".id" ));		
		crit.setProjection(Projections.id());
		
		// construct or of all the allowed field for the title filter
		final Junction disjunction = Restrictions.disjunction();
		// The title condition applies to the template subquery, not to the outer type query.
		disjunction.add(doCreateMultilanguageStringCriterion(hibernateTemplate, new DetachedCriteriaProxy(crit), "claTemplate#title"));
				
		// add this constructed disjunction to the subquery
		crit.add(disjunction);		
		
		// EXISTS keeps a type if any of its templates has a matching title and never duplicates
		// the type row.
		return Subqueries.exists(crit);
	}
}
