/*
 * Wraps one cell of a parallel evaluation: a rating, a question reference, and that rating's
 * answer to the question, which is null when the rating has no such answer. Two helpers read the
 * criterion and the not-applicable flag from the reference.
 */
package com.dradenor.suite.modules.rating.domain.bulk;

import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

public class BulkEVAParallelEvalutionRatingAnswer {

    private IAbstractAnswer answer;
    private IQuestionReference questionReference;
    private Rating rating;

    public BulkEVAParallelEvalutionRatingAnswer(IAbstractAnswer answer, IQuestionReference questionReference, Rating rating) {
        this.answer = answer;
        this.questionReference = questionReference;
        this.rating = rating;
    }

    public IAbstractAnswer getAnswer() {
        return answer;
    }

    public void setAnswer(IAbstractAnswer answer) {
        this.answer = answer;
    }

    public IQuestionReference getQuestionReference() {
        return questionReference;
    }

    public void setQuestionReference(IQuestionReference questionReference) {
        this.questionReference = questionReference;
    }

    public Rating getRating() {
        return rating;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    /**
     * Casts the reference's question to Criterion, so a question of any other type throws
     * ClassCastException; the reference must not be null.
     */
    public Criterion getCriterion() {
        return (Criterion) this.questionReference.getQuestion();
    }

    /**
     * Reads the flag from the reference rather than from the answer, so it works even when the
     * answer is null.
     */
    public boolean isAllowNotApplicable(){
        return this.questionReference.isAllowNA();
    }
}
