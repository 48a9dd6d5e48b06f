/*
 * Declares weight lookups for questionnaire references, returned as BigDecimal. It has a plain
 * variant, variants scoped to a rating, an initiating rating or a released rating, and a variant
 * computed per contribution item against a filtered set of responder contributions. It also builds
 * a questionnaire list wrapper for initiation and offers an operation that clears a weight cache.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.impl.QuestionnaireListWrapper;

import java.math.BigDecimal;
import java.util.Collection;

public interface WeightResultAnalyzer {
    QuestionnaireListWrapper getQuestionnaireListWrapperForInitiate(AbstractRating abstractRating);

    BigDecimal getRelativeWeight(IAbstractReference abstractReference);

    BigDecimal getRelativeWeightByRating(IAbstractReference abstractReference, Rating rating);

    BigDecimal getRelativeWeightByInitiateRating(IAbstractReference abstractReference, AbstractRating abstractRating);

    BigDecimal getRelativeWeightReleaseRating(IAbstractReference abstractReference, Rating rating);

    /**
     * Besides the reference and contribution item, takes every responder contribution matching the
     * filter plus the rating whose evaluation template serves as that filter.
     */
    BigDecimal getRelativeWeightByContribution(IQuestionReference questionReference, IContributionItem contributionItem, Collection<IHumanResponderContribution> allRatingsByFilter, AbstractRating filterEvaluationTemplateFromPrefill);

    void clearWeightCache();
}
