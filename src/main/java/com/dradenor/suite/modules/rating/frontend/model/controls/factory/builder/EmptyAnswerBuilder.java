package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;

import java.math.BigDecimal;

/**
 * Builds the placeholder controls of a question that has no answer yet. Implementations are chosen
 * by EmptyAnswerBuilderFactory.
 */
public interface EmptyAnswerBuilder {
    /**
     * Translation keys for the answer and comment labels.
     */
    public static final String ANSWER_LABEL = "subtab.rating.results.question.answer";
    public static final String COMMENT_LABEL = "subtab.rating.results.question.comment";

    void buildEmptyAnswer(CMEVACriterion cevaCriterion, IQuestionReference questionRef);

    /**
     * Create comment field for a CEVA criterion.
     *
     * @param cevaCriterion
     *            {@link CMEVACriterion} instance which this comment field will be bound to
     */
    public void buildComment(CMEVACriterion cevaCriterion);

    /**
     * Create weight field for certain question.
     * 
     * @param cevaCriterion
     *            criterion to which weight will be added
     * @param weightToSet
     *            weight to show in the field
     */
    public void buildWeight(CMEVACriterion cevaCriterion, BigDecimal weightToSet);

    public void buildAttachment(CMEVACriterion cevaCriterion);
}
