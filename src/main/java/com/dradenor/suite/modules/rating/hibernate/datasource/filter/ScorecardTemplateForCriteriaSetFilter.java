/*
 * Keeps outer rows whose history pointer is the questionnaire that some scorecard template is
 * based on, where that template's multilanguage title matches the filter value. createCriterion
 * checks the property and goes straight to doCreateCriterion. doCreateCriterion builds a subquery
 * joined through the template's pointer, ties it to each outer row and returns it wrapped in an
 * exists test.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.filter;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ScorecardTemplateForCriteriaSetFilter extends MultilanguagePropertyDataSourceFilter {

	@Override
	public Criterion createCriterion(final HibernateTemplate template, final CriteriaSpecificationProxy criteria) {
		// Fails with an IllegalArgumentException when no property is set.
		Preconditions.checkArgument(this.property != null, "Property shouldn't be null!");
		return doCreateCriterion(template, criteria);
	}

	@Override
	protected Criterion doCreateCriterion(final HibernateTemplate template,
			final CriteriaSpecificationProxy criteria) {
		final DetachedCriteria criteriaSetCriteria = DetachedCriteria.forClass(ScorecardTemplate.class,
				"criteriaSetAlias");
		final DetachedCriteria scorecardTemplateCriteria = criteriaSetCriteria.createCriteria("basedOnQuestionnairePointer",
				"scorecardTemplateReferenceAlias");
		// Builds the path to the outer entity's history pointer id; for an alias a it gives
		// a.historyDescription.historizableObjectPointer.id, and comparing against it ties the
		// subquery to each outer row.
		final StringBuilder cheat = new StringBuilder(String.valueOf(criteria.getAlias())).append(".").append("historyDescription")
				.append(".").append("historizableObjectPointer").append(".")
				.append("id");
		scorecardTemplateCriteria.add(Restrictions.eqProperty("scorecardTemplateReferenceAlias" + "."
				+ "id", cheat.toString()));

		criteriaSetCriteria.add(doCreateMultilanguageStringCriterion(template, new DetachedCriteriaProxy(criteriaSetCriteria),
				"scorecardTemplate#title"));

		// Exists only tests whether any row comes back, so projecting the id is enough.
		criteriaSetCriteria.setProjection(Projections.property("id"));

		return Subqueries.exists(criteriaSetCriteria);
	}

}
