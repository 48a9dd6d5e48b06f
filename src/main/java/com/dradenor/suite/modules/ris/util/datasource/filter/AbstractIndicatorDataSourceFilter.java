/*
 * Builds an EXISTS criterion that keeps an outer assessment row only if one of its contributions
 * holds an answer for the configured indicator that also passes a value test. The base class
 * correlates the contribution with the assessment and matches the indicator. Subclasses choose the
 * answer entity and add the value restriction. setIndicator must be called before createCriterion,
 * and setSearchPendingAnswers decides which result counts.
 */
package com.dradenor.suite.modules.ris.util.datasource.filter;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

abstract class AbstractIndicatorDataSourceFilter
    extends
    PropertyHibernateDataSourceFilter implements IndicatorDataSourceFilter {

	private Indicator indicator;

	/**
	 * Defaults to false, which matches contributions against the assessment's currentResult.
	 */
	private boolean searchPendingAnswers;

	@Override
	public Criterion createCriterion(final HibernateTemplate template,
									 final CriteriaSpecificationProxy criteria) {
		// Suffixing every alias with the indicator id keeps aliases distinct when several
		// indicator filters are combined in one query. For example, id 42 gives risInd42,
		// risContr42, risAns42 and risContrAns42.
		final String aliasPostfix = String.valueOf(indicator.getId());

		final String indicatorAlias = "risInd" + aliasPostfix;

		final DetachedCriteria contributionDetachedCriteria = this
				.buildContributionCriteria(criteria, "risContr" + aliasPostfix);

		final DetachedCriteria answerDetachedCriteria = DetachedCriteria
				.forClass(this.getAnswerClass(), "risAns" + aliasPostfix);

		// Joins the contribution's answers and projects ids, which the answer criteria then
		// matches its own id against.
		final DetachedCriteria tmpAnswersCriteria = contributionDetachedCriteria
				.createCriteria("answers", "risContrAns" + aliasPostfix);
		tmpAnswersCriteria.setProjection(Projections.id());

		answerDetachedCriteria.setProjection(Projections.id());
		answerDetachedCriteria.createAlias("indicator", indicatorAlias);
		// Compares the historizable object pointer instead of the indicator id, so an answer
		// qualifies for any indicator row that shares this pointer.
		answerDetachedCriteria.add(Restrictions.eq(indicatorAlias
										+ ".historyDescription.historizableObjectPointer",
				indicator.getHistoryDescription()
						.getHistorizableObjectPointer()));

		answerDetachedCriteria.add(AdvancedSubqueries.propertyIn("id",
				tmpAnswersCriteria));

		// The subclass adds its value condition to the same criteria, so a single answer must
		// satisfy the indicator, contribution and value tests together.
		this.addAnswerValueRestriction(template, answerDetachedCriteria);
		return Subqueries.exists(answerDetachedCriteria);
	}

	private DetachedCriteria buildContributionCriteria(final CriteriaSpecificationProxy criteria,
													   final String alias) {
		final DetachedCriteria result;
		// For pending answers, the contribution result is compared with the joined assessment's
		// tempOrCurrentResult. Otherwise it is compared with the outer row's currentResult, which
		// assumes the outer alias is an assessment.
		if (searchPendingAnswers) {
			result = DetachedCriteria.forClass(Contribution.class, alias);

			// Builds on the contribution alias, for example risContr42risAss, so that it stays
			// unique per indicator.
			final String assessmentAlias = alias + "risAss";
			result.createAlias("assessment", assessmentAlias);
			result.add(Restrictions.eqProperty("result", assessmentAlias + ".tempOrCurrentResult"));
		} else {
			result = DetachedCriteria.forClass(Contribution.class, alias);

			result.add(Restrictions.eqProperty("result", criteria.getAlias()
					+ ".currentResult"));
		}
		// Both branches correlate the contribution with the outer row's id.
		result.add(Restrictions.eqProperty("assessment.id", criteria
				.getAlias() + ".id"));
		return result;
	}

	/**
	 * Decides which answer entity the EXISTS subquery ranges over.
	 */
	protected abstract Class<? extends AbstractAnswer> getAnswerClass();

	/**
	 * Must restrict answerDetachedCriteria by the filter's condition and value. The id projection
	 * and indicator match are already set.
	 */
	protected abstract void addAnswerValueRestriction(
			final HibernateTemplate template,
			final DetachedCriteria answerDetachedCriteria);

	@Override
	public Indicator getIndicator() {
		return indicator;
	}

	@Override
    public void setIndicator(final Indicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void setSearchPendingAnswers(boolean searchPendingAnswers) {
		this.searchPendingAnswers = searchPendingAnswers;
	}
}
