package com.dradenor.suite.modules.rating.domain.process.contribution;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;

import java.math.BigDecimal;

/**
 * Abstract interface for Abstract Answer
 *
 */
public interface IAbstractAnswer<T> extends IDomainObject, Cloneable {
    /**
     * Returns true if question was set to not applicable, false otherwise
     *
     * @return
     */
    boolean isAnsweredNotApplicable();

    /**
     * Set if question is set not applicable
     *
     * @param answeredNotApplicable
     *            true = answered not applicable, false otherwise
     */
    void setAnsweredNotApplicable(boolean answeredNotApplicable);

    /**
     * The typed answer value, such as BigDecimal, String or IPossibleAnswer in the sub-interfaces.
     * In RatingAbstractAnswer it is transient, so it is not stored in the answer row.
     */
    T getAnswer();

    void setAnswer(T answer);

    IAbstractResponderContribution getResponderContribution();

    void setResponderContribution(IAbstractResponderContribution responderContribution);

    /**
     * Returns true if answer was properly answered
     *
     * @param isAutoAnswer
     * @return
     */
    boolean isAnswered(boolean isAutoAnswer);

    /**
     * Returns comment for the answer
     *
     * @return
     */
    String getComment();

    /**
     * Sets comment for the answer
     *
     * @param comment
     */
    void setComment(String comment);

    /**
     * Returns weight for this answer
     *
     * @return
     */
    BigDecimal getWeight();

    /**
     * Sets weight for this answer
     *
     * @param weight
     */
    void setWeight(BigDecimal weight);

    /**
     * The base implementation returns zero, and subclasses provide the actual scoring.
     */
    BigDecimal getScore();

    /**
     * The base implementation returns null rather than zero, so callers must handle null.
     */
    BigDecimal getInputPresentationScore();

    /**
     * Return true if the answer is KO
     *
     * @return
     */
    boolean hasKO();

    /**
     * Return true if answer is KO when filled, false otherwise
     *
     * @return
     */
    boolean isKOIfFilled();

    /**
     * Return true if answer is KO when empty, false otherwise
     *
     * @return
     */
    boolean isKOIfEmpty();

    /**
     * The base implementation returns zero.
     */
    BigDecimal getBonusMalus();

    IAbstractQuestion getQuestion();

    void setQuestion(IAbstractQuestion question);

    /**
     * Marks this answer as excluded; it is a separate flag from answeredNotApplicable.
     */
    boolean isExclude();

    void setExclude(boolean exclude);

}
