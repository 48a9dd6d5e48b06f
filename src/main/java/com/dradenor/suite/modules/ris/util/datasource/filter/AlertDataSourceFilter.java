/*
 * Builds an EXISTS criterion that keeps an outer assessment row when one of its alerts either has
 * a code matching the filter's condition and value or has a multilanguage title that matches.
 */
package com.dradenor.suite.modules.ris.util.datasource.filter;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.ris.domain.alert.Alert;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class AlertDataSourceFilter extends
		MultilanguagePropertyDataSourceFilter {

	@Override
	public Criterion createCriterion(final HibernateTemplate template,
			final CriteriaSpecificationProxy criteria) {
		// The check runs only when JVM assertions are enabled; otherwise a null property reaches
		// doCreateCriterion unchanged.
		assert property != null;
		return this.doCreateCriterion(template, criteria);
	}

	@Override
	protected Criterion doCreateCriterion(final HibernateTemplate template,
			final CriteriaSpecificationProxy specification) {
		final DetachedCriteria tmpDetachedCriteria = DetachedCriteria
				.forClass(Alert.class);

		// The asAlias join on assessment, compared with the outer alias id, restricts the subquery
		// to alerts of the outer row.
		final DetachedCriteria assementCriteria = tmpDetachedCriteria
				.createCriteria("assessment", "asAlias");
		assementCriteria.add(Restrictions.eqProperty(
				assementCriteria.getAlias() + ".id",
				specification.getAlias() + ".id"));

		// Either branch suffices: the code test and the multilanguage title test are combined with
		// OR.
		tmpDetachedCriteria.add(Restrictions.disjunction()
				.add(CriterionFactory.createCriterion("code", getCondition(), getValue()))
				.add(this.doCreateMultilanguageStringCriterion(template,
						new DetachedCriteriaProxy(tmpDetachedCriteria), "risAlert#title"))
		);
		// An id projection gives the EXISTS subquery a select list.
		tmpDetachedCriteria.setProjection(Projections.id());
		return Subqueries.exists(tmpDetachedCriteria);
	}

}
