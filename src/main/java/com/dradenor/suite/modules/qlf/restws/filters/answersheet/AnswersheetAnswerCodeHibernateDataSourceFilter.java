/*
 * Builds an EXISTS subquery that keeps outer rows, matched by id to an inquiry, for which some
 * answer has an id meeting the filter's condition and value. The answer is reached through its
 * responder contribution and that contribution's inquiry. Answers whose inquiry has workflowId
 * "AssessmentApproval" are excluded, so such answers never make a row match.
 */
package com.dradenor.suite.modules.qlf.restws.filters.answersheet;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Filters answersheets by answer id, ignoring answers of assessment approval
 * inquiries.
 */
public class AnswersheetAnswerCodeHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {

	public AnswersheetAnswerCodeHibernateDataSourceFilter() {
	}

	public AnswersheetAnswerCodeHibernateDataSourceFilter(String propertyName, Condition condition, Object value) {
		super(propertyName, condition, value);
	}

	@Override
	public Criterion createCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {

		DetachedCriteria answerCriteria = DetachedCriteria.forClass(
				QLFAbstractAnswer.class, "answerCrit"); // NOI18N
		DetachedCriteria contributionCriteria = answerCriteria
				.createCriteria("responderContribution", "contribCrit"); // NOI18N
		DetachedCriteria inquiryCriteria = contributionCriteria
				.createCriteria("inquiry", "inquiryCrit"); // NOI18N

		// Ties the subquery to the outer query: criteria.getAlias() is the outer root alias, so
		// only answers of that same inquiry count.
		inquiryCriteria.add(Restrictions.eqProperty("id",
				criteria.getAlias() + ".id")); // NOI18N
		inquiryCriteria.add(Restrictions.ne("workflowId", "AssessmentApproval")); // NOI18N

		// The filter's own condition and value are applied to the answer id; for example, EQUALS
		// with 42 keeps inquiries that have an answer with id 42.
		answerCriteria.add(CriterionFactory.createCriterion("id", getCondition(), getValue())); // NOI18N
		inquiryCriteria.setProjection(Projections.id());

		return Subqueries.exists(answerCriteria);
	}
}
