/*
 * Matches outer rows, treated as inquiries, that have an answer of any of six answer kinds whose
 * answer code, or the code of a parent level, equals the filter value. One shared subquery lists
 * the answer ids from results of the outer inquiry and skips inquiries with workflowId
 * "AssessmentApproval". Each per-kind subquery limits itself to those ids and to a filled-in
 * answer, then matches the code. The six EXISTS checks are joined with OR, so one matching answer
 * of any kind is enough. The filter's own condition is not read: every code match is equality, and
 * attachments use a contains test.
 */
package com.dradenor.suite.modules.qlf.restws.filters.answersheet;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.process.QLFResult;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class AnswersheetAnswerStaticCodeHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {

	public AnswersheetAnswerStaticCodeHibernateDataSourceFilter(String propertyName, Condition condition, Object value) {
		super(propertyName, condition, value);
	}

	public AnswersheetAnswerStaticCodeHibernateDataSourceFilter() {
	}

	@Override
	public Criterion createCriterion(HibernateTemplate template,
			CriteriaSpecificationProxy criteria) {

		DetachedCriteria subCriteria = DetachedCriteria.forClass(
				QLFResult.class, "resultAnswer"); // NOI18N

		DetachedCriteria inquiryCriteria = subCriteria.createCriteria("inquiry", "inq"); // NOI18N

		inquiryCriteria.add(Restrictions.ne("workflowId", "AssessmentApproval")); // NOI18N

		// The "ans" join lets the projection below return the answer id of each result.
		subCriteria.createCriteria("answer", "ans"); // NOI18N

		// Ties the shared subquery to the outer row through its root alias, so only results of
		// that same inquiry are listed.
		subCriteria.add(Restrictions.eqProperty("inq.id", criteria.getAlias() + ".id")); // NOI18N

		// Projecting ans.id turns this criteria into an id list that every per-kind subquery
		// reuses through propertyIn.
		subCriteria.setProjection(Projections.property("ans.id")); // NOI18N

		// characterAnswers
		DetachedCriteria qLFCharacterAnswerCriteria = DetachedCriteria
				.forClass(QLFCharacterAnswer.class);

		qLFCharacterAnswerCriteria.add(Subqueries.propertyIn("id", subCriteria)); // NOI18N
		// Only answers with a stored value count; an empty character answer never matches, even if
		// its code does.
		qLFCharacterAnswerCriteria.add(Restrictions.isNotNull("answer")); // NOI18N
		qLFCharacterAnswerCriteria.setProjection(Projections.id());

		// Join type 1 is passed; the disjunction below uses the alias "parentLevel" to reach the
		// parent's answerCode.
		qLFCharacterAnswerCriteria.createAlias("parent", "parentLevel", 1); // NOI18N
		// Matches when either the answer itself or its direct parent carries the code; for
		// example, value "Q1" matches an answer coded "Q1" or one whose parent is coded "Q1".
		qLFCharacterAnswerCriteria.add(Restrictions.disjunction()
				.add(CriterionFactory.createCriterion("answerCode", // NOI18N
						Condition.EQUALS, getValue()))
				.add(CriterionFactory.createCriterion("parentLevel.answerCode", // NOI18N
						Condition.EQUALS, getValue())));

		// QLFNumberAnswer
		DetachedCriteria qLFNumberAnswerCriteria = DetachedCriteria
				.forClass(QLFNumberAnswer.class);

		qLFNumberAnswerCriteria.add(Subqueries.propertyIn("id", subCriteria)); // NOI18N
		qLFNumberAnswerCriteria.add(Restrictions.isNotNull("answer")); // NOI18N
		qLFNumberAnswerCriteria.setProjection(Projections.id());

		qLFNumberAnswerCriteria.createCriteria("parent", "parentLevel", 1); // NOI18N
		qLFNumberAnswerCriteria.add(Restrictions.disjunction()
				.add(CriterionFactory.createCriterion("answerCode", // NOI18N
						Condition.EQUALS, getValue()))
				.add(CriterionFactory.createCriterion("parentLevel.answerCode", // NOI18N
						Condition.EQUALS, getValue())));

		// QLFObjectAnswer
		DetachedCriteria qLFObjectAnswerCriteria = DetachedCriteria
				.forClass(QLFObjectAnswer.class);

		qLFObjectAnswerCriteria.add(Subqueries.propertyIn("id", subCriteria)); // NOI18N
		// Object answers are checked for a non-null domain object id in their dynamic reference
		// instead of a non-null answer value.
		qLFObjectAnswerCriteria.add(Restrictions.isNotNull("dynamicReference.domainObjectId")); // NOI18N
		qLFObjectAnswerCriteria.setProjection(Projections.id());

		qLFObjectAnswerCriteria.createCriteria("parent", "parentLevel", 1); // NOI18N
		qLFObjectAnswerCriteria.add(Restrictions.disjunction()
				.add(CriterionFactory.createCriterion("answerCode", // NOI18N
						Condition.EQUALS, getValue()))
				.add(CriterionFactory.createCriterion("parentLevel.answerCode", // NOI18N
						Condition.EQUALS, getValue())));

		// QLFDateAnswer
		DetachedCriteria qLFDateAnswerCriteria = DetachedCriteria
				.forClass(QLFDateAnswer.class);

		qLFDateAnswerCriteria.add(Subqueries.propertyIn("id", subCriteria)); // NOI18N
		qLFDateAnswerCriteria.add(Restrictions.isNotNull("answer")); // NOI18N
		qLFDateAnswerCriteria.setProjection(Projections.id());

		qLFDateAnswerCriteria.createCriteria("parent", "parentLevel", 1); // NOI18N
		qLFDateAnswerCriteria.add(Restrictions.disjunction()
				.add(CriterionFactory.createCriterion("answerCode", // NOI18N
						Condition.EQUALS, getValue()))
				.add(CriterionFactory.createCriterion("parentLevel.answerCode", // NOI18N
						Condition.EQUALS, getValue())));

		// QLFSelectedAnswer, matched on its own code and two parent levels
		DetachedCriteria qLFSelectedAnswerCriteria = DetachedCriteria
				.forClass(QLFSelectedAnswer.class);

		qLFSelectedAnswerCriteria.add(Subqueries.propertyIn("id", subCriteria)); // NOI18N
		qLFSelectedAnswerCriteria.add(Restrictions.isNotNull("answer")); // NOI18N
		qLFSelectedAnswerCriteria.setProjection(Projections.id());

		// Two chained joins reach the parent and the parent's parent, aliased parentLevel1 and
		// parentLevel2. A code on either ancestor or on the answer itself then matches.
		qLFSelectedAnswerCriteria.createCriteria("parent", "parentLevel1", 1) // NOI18N
		.createCriteria("parent", "parentLevel2", 1); // NOI18N
		qLFSelectedAnswerCriteria.add(Restrictions.disjunction()
				.add(CriterionFactory.createCriterion("answerCode", // NOI18N
						Condition.EQUALS, getValue()))
				.add(CriterionFactory.createCriterion("parentLevel1.answerCode", // NOI18N
						Condition.EQUALS, getValue()))
				.add(CriterionFactory.createCriterion("parentLevel2.answerCode", // NOI18N
						Condition.EQUALS, getValue())));

		// QLFAttachmentAnswer, matched on the attachment codes list
		DetachedCriteria qLFAttachmentAnswerCriteria = DetachedCriteria
				.forClass(QLFAttachmentAnswer.class);

		// Attachment answers get no non-null check; their match rests only on the id list and the
		// codes test below.
		qLFAttachmentAnswerCriteria.add(Subqueries.propertyIn("id", subCriteria)); // NOI18N
		qLFAttachmentAnswerCriteria.setProjection(Projections.id());

		// The value is wrapped as ",Q1;" before the contains test. So value "Q1" finds ",Q1;"
		// inside the codes text but not inside ",Q10;", which a bare contains on "Q1" would match.
		qLFAttachmentAnswerCriteria.add(CriterionFactory.createCriterion(
				"attachmentCodes", Condition.CONTAINS, new StringBuilder(",").append(getValue()).append(";").toString())); // NOI18N

		// Any one of the six EXISTS subqueries succeeding keeps the outer row; the order of the OR
		// terms does not change the result.
		return Restrictions
				.disjunction()
				.add(Subqueries.exists(qLFCharacterAnswerCriteria))
				.add(Subqueries.exists(qLFNumberAnswerCriteria))
				.add(Subqueries.exists(qLFSelectedAnswerCriteria))
				.add(Subqueries.exists(qLFDateAnswerCriteria))
				.add(Subqueries.exists(qLFObjectAnswerCriteria))
				.add(Subqueries.exists(qLFAttachmentAnswerCriteria));
	}

}
