/*
 * Builds a Hibernate criterion that keeps only outer records whose selected answer to this
 * filter's question matches the filter value. createCriterion ties a result subquery to the outer
 * query through criteria.getAlias(). It projects the answer ids of that question's results and
 * wraps a selected-answer subquery in EXISTS; getQuestionAnswerClass names the entity that
 * subquery reads. The constructors pass their arguments straight to BaseQuestionFilter.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters.questionfilters;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.process.QLFResult;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class SetOfPossibleAnswersQuestionFilter extends BaseQuestionFilter
{
    @Override
    public Criterion createCriterion(HibernateTemplate hibTemplate, CriteriaSpecificationProxy criteria)
    {
        // The alias carries the question id, so subqueries built for different questions get
        // different alias names.
        DetachedCriteria subcriteriaDetails = DetachedCriteria.forClass(getQuestionAnswerClass(), "answerClass" + question.getId());

        DetachedCriteria subcriteriaResult = DetachedCriteria.forClass(QLFResult.class, "result" + question.getId());
        // The question is matched through the pointer id from its history description, not through
        // question.getId().
        subcriteriaResult.add(Restrictions.eq("questionPointer.id", question.getHistoryDescription().getHistorizableObjectPointer().getId()));

        DetachedCriteria subcriteriaInquiry = subcriteriaResult.createCriteria("inquiry");
        // Ties the subquery to the outer row, so only results of the inquiry being filtered count;
        // inquiries in the AssessmentApproval workflow are excluded.
        subcriteriaInquiry.add(Restrictions.eqProperty("id", criteria.getAlias() + ".id"));
        subcriteriaInquiry.add(Restrictions.ne("workflowId", "AssessmentApproval"));

        subcriteriaResult.setProjection(Projections.property("answer.id"));
        // Limits selected answers to those referenced by this question's results for the outer
        // record.
        subcriteriaDetails.add(Subqueries.propertyIn("id", subcriteriaResult));

        // A null value matches selected answers with no possible answer. Otherwise the joined
        // possible answer must have the same code as the value, which must be a QLFPossibleAnswer
        // or the cast fails.
        if (getValue() == null)
        {
            subcriteriaDetails.add(Restrictions.isNull("answer"));
        }
        else
        {
            subcriteriaDetails.createCriteria("answer", "answerClass" + question.getId() + "pA").add(
                    Restrictions.eq("code", ((QLFPossibleAnswer) getValue()).getCode()));
        }
        subcriteriaDetails.setProjection(Projections.id());

        Criterion restriction = Subqueries.exists(subcriteriaDetails);

        return restriction;
    }

    @Override
    public Class getQuestionAnswerClass()
    {
        return QLFSelectedAnswer.class;
    }

    public SetOfPossibleAnswersQuestionFilter(String recordProperty, Condition condition, Object value, IAbstractQuestion question)
    {
        super(recordProperty, condition, value, question);
    }

    public SetOfPossibleAnswersQuestionFilter(IAbstractQuestion question)
    {
        super(question);
    }

    public SetOfPossibleAnswersQuestionFilter(IAbstractQuestion question, String backendProperty)
    {
        super(question,  backendProperty);
    }

}
