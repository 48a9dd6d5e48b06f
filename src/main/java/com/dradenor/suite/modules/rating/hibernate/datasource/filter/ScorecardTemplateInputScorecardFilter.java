package com.dradenor.suite.modules.rating.hibernate.datasource.filter;

import com.google.common.base.Preconditions;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Filters scorecard templates to have a input scorecard (thus is the template
 * respondable)
 *
 */
public class ScorecardTemplateInputScorecardFilter extends MultilanguagePropertyDataSourceFilter {

	/**
	 * Creates a new instance of {@link ScorecardTemplateInputScorecardFilter}.
	 */
	public ScorecardTemplateInputScorecardFilter() {
		super();
	}

	/**
	 * Creates a new instance of {@link ScorecardTemplateInputScorecardFilter}.
	 */
	public ScorecardTemplateInputScorecardFilter(final String property, final Condition condition,
			final Object value) {
		super(property, condition, value);
	}

	@Override
	public Criterion createCriterion(final HibernateTemplate template, final CriteriaSpecificationProxy criteria) {
		Preconditions.checkNotNull(this.property);

		return doCreateCriterion(template, criteria);
	}

	/**
	 * Filters through joins and a subquery added straight to the given criteria. The returned
	 * empty conjunction adds no condition of its own.
	 */
	@Override
	protected Criterion doCreateCriterion(final HibernateTemplate template,
			final CriteriaSpecificationProxy criteria) {
		// Join the respond rules and their source questionnaire pointer
		final CriteriaSpecificationProxy criteriaRRules = criteria.createCriteria("respondRules",
				"respondRules");
		final CriteriaSpecificationProxy criteriaPointer = criteriaRRules.createCriteria(
				"sourceQuestionnairePointer", "qnrPointer");

		// Subselect for the history pointers of the criteria sets matching
		// the title filter.
		final DetachedCriteria inputScorecardCriteria = DetachedCriteria.forClass(CriteriaSet.class,
				"inptScorecardCrS");
		// Selects the history pointer ids of the criteria sets whose title matches. A respond rule
		// qualifies when its source questionnaire pointer is one of them.
		inputScorecardCriteria.createAlias("historyDescription" + "." + "historizableObjectPointer",
				"hop");
		inputScorecardCriteria.setProjection(Projections.property("hop" + "." + "id"));

		// Add the criterion of the multilanguage property in order to
		// complete the subquery
		inputScorecardCriteria.add(doCreateMultilanguageStringCriterion(template, new DetachedCriteriaProxy(
				inputScorecardCriteria), "criteriaSet" + "#" + "title"));

		// Added to the joined pointer criteria, not returned, so it always applies in conjunction
		// with the outer query whatever the caller does with the result.
		criteriaPointer.add(Subqueries.propertyIn("qnrPointer" + "." + "id",
				inputScorecardCriteria));

		return Restrictions.conjunction();
	}

}
