/*
 * Keeps outer query rows only if their results for one question carry an attachment document whose
 * title satisfies the filter's condition and value. createCriterion nests three queries. The first
 * finds results for the question's history pointer inside the outer row's inquiry. The second
 * finds QLFAttachmentAnswer rows tied to those results, and the third finds non-deleted documents
 * that reference those answers. The row passes when such a document exists. Unlike the base class,
 * the condition is applied to the document title rather than to the answer value, and the
 * subqueries carry no aliases.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters.questionfilters;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.qlf.domain.process.QLFResult;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class AttachmentQuestionFilter extends BaseQuestionFilter {
	public AttachmentQuestionFilter(String property, Condition condition, Object value, IAbstractQuestion question) {
		super(property, condition, value, question);
	}

	public AttachmentQuestionFilter(IAbstractQuestion question) {
		super(question);
	}

	public AttachmentQuestionFilter(IAbstractQuestion question, String property) {
		super(question, property);
	}

	@Override
	public Criterion createCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {
		DetachedCriteria answerCriteria = DetachedCriteria.forClass(getQuestionAnswerClass());

		DetachedCriteria resultCriteria = DetachedCriteria.forClass(QLFResult.class);
		// Results are matched on the id of the question's history pointer, not on the question's
		// own id.
		resultCriteria.add(Restrictions.eq("questionPointer.id",
				question.getHistoryDescription().getHistorizableObjectPointer().getId()));
		DetachedCriteria inquiryCriteria = resultCriteria.createCriteria("inquiry");
		// Correlates with the outer query: the inquiry id must equal the id under the outer
		// criteria's alias. Inquiries whose workflowId is AssessmentApproval are dropped, and
		// under SQL's <> a null workflowId is dropped too.
		inquiryCriteria.add(Restrictions.eqProperty("id", criteria.getAlias() + ".id"));
		inquiryCriteria.add(Restrictions.ne("workflowId", "AssessmentApproval"));

		// The projection is set through the answer join, and answer ids are matched against this
		// subquery.
		DetachedCriteria resultAnswer = resultCriteria.createCriteria("answer");
		resultAnswer.setProjection(Projections.id());
		answerCriteria.add(Subqueries.propertyIn("id", resultAnswer));
		answerCriteria.setProjection(Projections.id());

		DetachedCriteria documentCriteria = DetachedCriteria.forClass(Document.class);
		documentCriteria.add(Restrictions.eq("deleteFlag", false));
		// Documents point at answers through a dynamic reference. The stored class name must be
		// the fully qualified name of QLFAttachmentAnswer, and the stored object id must be one of
		// the matched answer ids.
		documentCriteria.add(Restrictions.eq("dynamicReference.domainObjectClassName", getQuestionAnswerClass().getName()));
		documentCriteria.add(Subqueries.propertyIn("dynamicReference.domainObjectId", answerCriteria));
		// The filter's condition and value are tested against the document title.
		documentCriteria.add(CriterionFactory.createCriterion("title", getCondition(), getValue()));

		documentCriteria.setProjection(Projections.id());

		// An EXISTS test: the outer row passes if at least one live document matches, however many
		// do.
		return Subqueries.exists(documentCriteria);
	}

	@Override
	public Class getQuestionAnswerClass() {
		return QLFAttachmentAnswer.class;
	}
}
