/*
 * Read-side queries over a rating's results. It finds contributions and answers per question and
 * tests answer states such as KO, not applicable and not received. It also reads bonus-malus
 * values and comments and summarises chapters. A rating is given through setRating, or through
 * EvaluationService.getEvaluationResultAnalyzer, which takes one. The per-question methods take no
 * rating argument.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;

public interface EvaluationResultAnalyzer {

    /**
     * Joins two values with nothing between them: formatting "+" and "5" gives "+5".
     */
    public static final String BONUS_MALUS_FORMAT = "%s%s";

    Collection<IHumanResponderContribution> getHumanResponderContributionsForQuestion(IQuestionReference questionReference);

    Collection<IHumanResponderContribution> getFinishedHumanResponderContributionsForQuestion(IQuestionReference questionReference);

    /**
     * Returns the broader responder contribution type, while the two lookups above return only
     * human contributions.
     */
    Collection<IAbstractResponderContribution> getResponderContributionsForQuestion(IQuestionReference questionReference);

    boolean questionIsAnswered(IQuestionReference questionReference);

    boolean hasKO(final IAbstractResponderContribution responderContribution, final IQuestionReference questionReference);

    boolean isQuestionAnsweredNotApplicable(final IQuestionReference questionReference);

    BigDecimal getQuestionBonusMalus(final IAbstractResponderContribution responderContribution, final IQuestionReference questionReference);

    /**
     * Accepts only human contributions, unlike the bonus-malus and KO checks that take any
     * responder contribution.
     */
    String getAnsweredQuestionComment(final IHumanResponderContribution responderContribution, final IQuestionReference questionReference);

    Person getPersonByAccount(final Account account);

    IAbstractAnswer getAnswer(final IAbstractResponderContribution responderContribution, final IQuestionReference questionReference);

    /**
     * Same lookup as getAnswer with an extra Date argument.
     */
    IAbstractAnswer getAnswerOnDate(IAbstractResponderContribution responderContribution, IQuestionReference questionReference, Date date);

    void setRating(final Rating rating);

    /**
     * Takes no arguments and returns nothing, so it can only act on the analyzer's own state.
     */
    void cleanWeight();

    boolean isChapterAllQuestionsAnswered(final IChapterReference chapterReference);

    boolean isChapterAnsweredNotApplicable(final IChapterReference chapterReference);

    /**
     * Declared next to isChapterAnsweredNotApplicable with the same signature; the two are
     * separate checks.
     */
    boolean isChapterReallyAnsweredNotApplicable(final IChapterReference chapterReference);

    boolean isQuestionNotReceived(IQuestionReference questionReference);

    boolean isQuestionScoreNotApplicable(final IQuestionReference questionReference);
}
