/*
 * Defines services over one kind of AbstractRating R: checks on responders, autostart and scope
 * multiplicity, saving, access to the type's persister and updator, and question checks against a
 * questionnaire. It also holds shared BigDecimal constants.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;

import java.math.BigDecimal;

public interface AbstractRatingService<R extends AbstractRating> {

    /**
     * All four constants use scale 2. BigDecimal.equals treats 0 and 0.00 as different, so these
     * match other scale-2 amounts under equals.
     */
    public static final BigDecimal ZERO =  BigDecimal.ZERO.setScale(2);

    public static final BigDecimal ONE = BigDecimal.ONE.setScale(2);

    public static final BigDecimal HUNDRED = new BigDecimal(100).setScale(2);

    public static final BigDecimal HUNDRED_MINUS = new BigDecimal(-100).setScale(2);

    boolean isAllRespondersAssigned(R abstractRating);

    void save(R abstractRating);

    /**
     * Unlike save, this takes any AbstractRating, not only R.
     */
    boolean isEvaluationCanBeAutostarted(AbstractRating abstractRating);

    boolean checkScopeMultiplicity(AbstractRating abstractRating);

    Persister<R> getPersister();

    Updator<R> getUpdator();

    /**
     * Checks one question reference in the context of the given questionnaire.
     */
    boolean isQuestionHasRespondRule(
            final IQuestionReference questionReference, final IAbstractQuestionnaire questionnaire);

    boolean isQuestionHasHardfactWithoutEvaluator(IQuestionReference questionReference, IAbstractQuestionnaire questionnaire);
}
