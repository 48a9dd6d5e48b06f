/*
 * Keeps outer rows, matched by id to an inquiry, that have a result for a question whose history
 * pointer code meets the filter's condition and value. An inner subquery collects the matching
 * pointer ids. The result subquery ties itself to the inquiry and requires its questionPointer.id
 * to be among those ids, and EXISTS over it yields the criterion.
 */
package com.dradenor.suite.modules.qlf.restws.filters.answersheet;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.process.QLFResult;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class AnswersheetQuestionCodeHibernateDataSourceFilter extends
	PropertyHibernateDataSourceFilter {

	@Override
	public Criterion createCriterion(HibernateTemplate template,
		CriteriaSpecificationProxy criteria) {

		DetachedCriteria resultCriteria = DetachedCriteria.forClass(
			QLFResult.class, "res"); // NOI18N

		// Compares inquiry.id with the outer root alias, so only results of that same inquiry are
		// checked.
		resultCriteria.add(Restrictions.eqProperty("inquiry.id",
			criteria.getAlias() + ".id")); // NOI18N

		DetachedCriteria questionCriteria = DetachedCriteria.forClass(
			QLFAbstractQuestion.class, "qstCrit"); // NOI18N

		DetachedCriteria pointerCriteria = questionCriteria.createCriteria(
			"historyDescription.historizableObjectPointer", "pointerCrit"); // NOI18N

		// The code is read from the question's historizable object pointer; for example, EQUALS
		// "Q7" keeps pointers coded "Q7".
		pointerCriteria.add(CriterionFactory.createCriterion("code", //NOI18N
			getCondition(), getValue()));

		pointerCriteria.setProjection(Projections.id());

		resultCriteria.add(AdvancedSubqueries.propertyIn("questionPointer.id",
			pointerCriteria));
		resultCriteria.setProjection(Projections.id());

		return Subqueries.exists(resultCriteria);
	}
}
