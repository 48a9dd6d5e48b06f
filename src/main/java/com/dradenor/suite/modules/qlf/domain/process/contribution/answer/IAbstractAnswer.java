package com.dradenor.suite.modules.qlf.domain.process.contribution.answer;

import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.kernel.util.IPositionable;
import com.dradenor.suite.modules.qlf.domain.interfaces.IDateComparableAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.AnswerConsequences;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

/**
 * Abstract answer.
 * <p/>
 * Answer can be directly set to given question on given position, or made of other answers.
 */
public interface IAbstractAnswer<T> extends IDomainObjectVersionable, Cloneable, IPositionable, IDateComparableAnswer {

    /**
     * @return answer value
     */
    T getAnswer();

    /**
     * T is the answer value type, for example a loaded entity for object answers.
     */
    void setAnswer(T answer);

    /**
     * @return responder contribution object
     */
    IAbstractResponderContribution getResponderContribution();

    void setResponderContribution(IAbstractResponderContribution contribution);


    /**
     * @return true if answer is filled in (not null etc)
     */
    boolean isAnsweredNotEmpty();

    /**
     * Use this to build more complex answers hierarchy. Nested answers means, that set of answers are added to given question.
     *
     * @return answers included in current answer
     */
    Set<IAbstractAnswer> getIncludedAnswers();

    /**
     * Included answers build the answer tree; each child should point back through setParent.
     */
    void setIncludedAnswers(Set<IAbstractAnswer> includedAnswer);

    void addIncludedAnswer(IAbstractAnswer includedAnswers);

    void removeIncludedAnswer(IAbstractAnswer includedAnswers);

    /**
     * @return answer score
     */
    Integer getScore();

    /**
     * @return true if answer hits knock out threshold
     */
    boolean hasKO();

    /**
     * @return true if answer hits attention threshold
     */
    boolean hasAttention();

    /**
     * @return answer consequences for given answer
     */
    Set<AnswerConsequences> getAnswerConsequences();


    /**
     * @return question object, that is being answered by this answer
     */
    IAbstractQuestion<?> getQuestion();

    void setQuestion(IAbstractQuestion question);


    /**
     * @return answer date
     */
    @Override
    Date getAnswerDate();

    /**
     * @param date answer date
     */
    void setAnswerDate(Date date);

    /**
     * @param position answer position in question that is being answered
     */
    void setPosition(Long position);

    /**
     * Same children as getIncludedAnswers, ordered by position.
     */
    TreeSet<IAbstractAnswer> getSortedIncludedAnswers();

    /**
     * @return parent answer object
     */
    IAbstractAnswer getParent();

    void setParent(IAbstractAnswer answer);


    /**
     * Returns the included answer at the given position within this answer.
     */
    IAbstractAnswer getAnswer(Long position);

    /**
     * These flags record comparison against other answers and against the previous answer; isSame
     * defines that comparison.
     */
    boolean isDifferentFromAnswers();
    void setDifferentFromAnswers(boolean checked);
    boolean isDifferentFromPreviousAnswer();
    void setDifferentFromPreviousAnswer(boolean checked);
    boolean isSame(IAbstractAnswer previousAnswer);

    /**
     * Walks up the parents to the top answer of the tree.
     */
    IAbstractAnswer getRootParent();

    /**
     * Setter for {@link #getAnswerCode()}.
     * @param code answer code
     */
    void setAnswerCode(Long code);

    /**
     * @return answer code
     */
    Long getAnswerCode();

    /**
     * @return number of included answers that are not empty
     */
    int countNotEmptyIncludedAnswers();

    /**
     * Boolean, so null means visibility has not been set.
     */
    Boolean isQuestionVisible();

    void setQuestionVisible(Boolean visible);
}
