/*
 * Base for filters that keep outer query rows having an answer to a given question that satisfies
 * the filter's condition and value. createCriterion builds a correlated chain of subqueries.
 * Results for the question's history pointer inside the outer row's inquiry supply answer ids.
 * Answers of the subclass's type among those ids are then tested against the condition. The row
 * passes when any such answer exists, and subclasses choose the answer entity through
 * getQuestionAnswerClass.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters.questionfilters;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.process.QLFResult;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public abstract class BaseQuestionFilter extends PropertyHibernateDataSourceFilter {
	protected IAbstractQuestion question;

	public BaseQuestionFilter(String property, Condition condition, Object value, IAbstractQuestion question) {
		super(property, condition, value);
		this.question = question;
	}

	public BaseQuestionFilter(IAbstractQuestion question) {
		this.question = question;
	}

	public BaseQuestionFilter(IAbstractQuestion question, String property) {
		this.question = question;
		setProperty(property);
	}

	public IAbstractQuestion getQuestion() {
		return question;
	}

	@Override
	public Criterion createCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {
		// Aliases end in the question id, so question 12 gives answerClass12 and result12, and
		// filters for different questions get distinct aliases.
		DetachedCriteria answerCriteria = DetachedCriteria.forClass(getQuestionAnswerClass(),
				"answerClass" + question.getId());
		DetachedCriteria resultCriteria = DetachedCriteria.forClass(QLFResult.class, "result" + question.getId());
		resultCriteria.add(Restrictions.eq("questionPointer.id",
				question.getHistoryDescription().getHistorizableObjectPointer().getId()));

		DetachedCriteria inquiryCriteria = resultCriteria.createCriteria("inquiry");
		// Ties results to the outer row by comparing the inquiry id with the id under the outer
		// alias, and drops inquiries whose workflowId is AssessmentApproval.
		inquiryCriteria.add(Restrictions.eqProperty("id", criteria.getAlias() + ".id"));
		inquiryCriteria.add(Restrictions.ne("workflowId", "AssessmentApproval"));

		resultCriteria.setProjection(Projections.property("answer.id"));
		answerCriteria.add(Subqueries.propertyIn("id", resultCriteria));
		// The filter's condition and value are tested against the answer entity's answer property.
		answerCriteria.add(CriterionFactory.createCriterion("answer", getCondition(), getValue()));
		answerCriteria.setProjection(Projections.id());
		// The outer row passes if any answer satisfies every restriction.
		return Subqueries.exists(answerCriteria);
	}

	/**
	 * Supplies the answer entity that createCriterion queries.
	 */
	public abstract Class getQuestionAnswerClass();
}
