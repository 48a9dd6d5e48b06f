/*
 * Computes relative weights of criteria-set references for ratings, using QuestionnaireListWrapper
 * objects built by three subclass-supplied QuestionnaireListWrapperUtil factories and numbers from
 * WeightCalculator. Each rating-based weight method picks one wrapper path (result, evaluate for
 * release, or initiate) and looks up or creates the wrapper for the rating. It then looks up or
 * creates a WeightCalculator for that wrapper and asks it for the reference's weight. The cached
 * state lives in four HashMaps that fill on first use; clearWeightCache empties them, while the
 * three utils, once created, are kept.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;
import com.dradenor.suite.modules.rating.services.InquiryAnalyzer;
import com.dradenor.suite.modules.rating.services.QuestionnaireListWrapperUtil;
import com.dradenor.suite.modules.rating.services.WeightResultAnalyzer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrappers and calculators are cached per rating and per wrapper in plain HashMaps. They stay
 * until clearWeightCache is called.
 */
public abstract class WeightResultAnalyzerImpl implements WeightResultAnalyzer
{
    private InquiryAnalyzer inquiryAnalyzer;

    /**
     * Filled by getQuestionnaireListWrapperForResultRating and read by getRelativeWeightByRating
     * and getRelativeWeightByContribution; lookups rely on Rating's equals and hashCode.
     */
    private Map<Rating, QuestionnaireListWrapper> resultRatingWrapperMap =
            new HashMap<Rating, QuestionnaireListWrapper>();

    /**
     * Filled only by getQuestionnaireListWrapperForEvaluateRating, which backs
     * getRelativeWeightReleaseRating; its wrappers come from the general util, not the result or
     * initiate util.
     */
    private Map<Rating, QuestionnaireListWrapper> evaluateRatingWrapperMap =
            new HashMap<Rating, QuestionnaireListWrapper>();

    /**
     * Keyed by AbstractRating, unlike the other two wrapper maps, because the initiate path
     * accepts any AbstractRating.
     */
    private Map<AbstractRating, QuestionnaireListWrapper> initiateRatingWrapperMap =
            new HashMap<AbstractRating, QuestionnaireListWrapper>();

    /**
     * Holds one calculator per distinct wrapper for the result and release paths; the initiate
     * path never stores a calculator here.
     */
    private Map<QuestionnaireListWrapper, WeightCalculator> weightCalculatorMap =
            new HashMap<QuestionnaireListWrapper, WeightCalculator>();

    /**
     * Built with the no-argument constructor, so it is tied to no wrapper; only getRelativeWeight
     * uses it.
     */
    private WeightCalculator simpleWeightCalculator;

    /**
     * Created on demand by getQuestionnaireListWrapperUtil and used to build the evaluate wrappers
     * for release weights.
     */
    private QuestionnaireListWrapperUtil questionnaireListWrapperUtil;

    /**
     * Created on demand and used only to build the wrappers kept in initiateRatingWrapperMap.
     */
    private QuestionnaireListWrapperUtil questionnaireListWrapperForInitiateRatingUtil;

    /**
     * Created on demand and used only to build the wrappers kept in resultRatingWrapperMap.
     */
    private QuestionnaireListWrapperUtil questionnaireListWrapperForResultRatingUtil;

    public void setInquiryAnalyzer(InquiryAnalyzer inquiryAnalyzer)
    {
        this.inquiryAnalyzer = inquiryAnalyzer;
    }

    /**
     * Called from getQuestionnaireListWrapperUtil only while the field is null, so after a
     * non-null result it is not called again; clearWeightCache does not reset it.
     */
    public abstract QuestionnaireListWrapperUtil createQuestionnaireListWrapperUtil();

    public abstract QuestionnaireListWrapperUtil createQuestionnaireListWrapperForInitiateRatingUtil();

    public abstract QuestionnaireListWrapperUtil createQuestionnaireListWrapperForResultRatingUtil();

    public QuestionnaireListWrapperUtil getQuestionnaireListWrapperUtil()
    {
        // The util is created lazily through the subclass factory method and then reused for the
        // life of this analyzer.
        if (questionnaireListWrapperUtil == null)
        {
            questionnaireListWrapperUtil = createQuestionnaireListWrapperUtil();
        }
        return questionnaireListWrapperUtil;
    }

    /**
     * Same lazy pattern as getQuestionnaireListWrapperUtil, for the util that builds initiate
     * wrappers.
     */
    public QuestionnaireListWrapperUtil getQuestionnaireListWrapperForInitiateRatingUtil()
    {
        if (questionnaireListWrapperForInitiateRatingUtil == null)
        {
            questionnaireListWrapperForInitiateRatingUtil = createQuestionnaireListWrapperForInitiateRatingUtil();
        }
        return questionnaireListWrapperForInitiateRatingUtil;
    }

    /**
     * Same lazy pattern, for the util that builds result wrappers.
     */
    public QuestionnaireListWrapperUtil getQuestionnaireListWrapperForResultRatingUtil()
    {
        if (questionnaireListWrapperForResultRatingUtil == null)
        {
            questionnaireListWrapperForResultRatingUtil = createQuestionnaireListWrapperForResultRatingUtil();
        }
        return questionnaireListWrapperForResultRatingUtil;
    }

    /**
     * The answer comes from a calculator holding no wrapper, so it does not depend on any rating;
     * the calculator is kept until clearWeightCache.
     */
    @Override
    public BigDecimal getRelativeWeight(IAbstractReference reference)
    {
        if (simpleWeightCalculator == null)
        {
            simpleWeightCalculator = new WeightCalculator();
        }
        return simpleWeightCalculator.getRelativeWeight(reference);
    }

    @Override
    public BigDecimal getRelativeWeightByRating(IAbstractReference reference, Rating rating)
    {
        QuestionnaireListWrapper questionnaireWrapper = getQuestionnaireListWrapperForResultRating(rating);
        // The wrapper and the calculator are both cached, so repeated calls for the same rating
        // reuse a single weight tree.
        return getWeightCalculator(questionnaireWrapper).getRelativeWeight(reference);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BigDecimal getRelativeWeightByInitiateRating(IAbstractReference reference, AbstractRating rating)
    {
        QuestionnaireListWrapper questionnaireWrapper = getQuestionnaireListWrapperForInitiate(rating);
        // A new calculator is created on each call, so the tree is rebuilt every time; only the
        // wrapper is cached here.
        return new WeightCalculator(questionnaireWrapper).getRelativeWeight(reference);
    }

    /**
     * Release weights use the evaluate wrapper map and the general util, but share the calculator
     * cache with the result path.
     */
    @Override
    public BigDecimal getRelativeWeightReleaseRating(IAbstractReference reference, Rating rating)
    {
        QuestionnaireListWrapper questionnaireWrapper = getQuestionnaireListWrapperForEvaluateRating(rating);
        return getWeightCalculator(questionnaireWrapper).getRelativeWeight(reference);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public QuestionnaireListWrapper getQuestionnaireListWrapperForInitiate(AbstractRating rating)
    {
        // If create returns null, the null is stored, get keeps returning null, and create runs
        // again on the next request for that rating.
        QuestionnaireListWrapper questionnaireWrapper = initiateRatingWrapperMap.get(rating);
        if (questionnaireWrapper == null)
        {
            questionnaireWrapper = getQuestionnaireListWrapperForInitiateRatingUtil().create(rating);
            initiateRatingWrapperMap.put(rating, questionnaireWrapper);
        }
        return questionnaireWrapper;
    }

    /**
     * Result wrappers come from the result util and are cached per Rating.
     */
    private QuestionnaireListWrapper getQuestionnaireListWrapperForResultRating(Rating rating)
    {
        QuestionnaireListWrapper questionnaireWrapper = resultRatingWrapperMap.get(rating);
        if (questionnaireWrapper == null)
        {
            questionnaireWrapper = getQuestionnaireListWrapperForResultRatingUtil().create(rating);
            resultRatingWrapperMap.put(rating, questionnaireWrapper);
        }
        return questionnaireWrapper;
    }

    /**
     * Evaluate wrappers come from the general util, so the same Rating can have two different
     * cached wrappers, one here and one in the result map.
     */
    private QuestionnaireListWrapper getQuestionnaireListWrapperForEvaluateRating(Rating rating)
    {
        QuestionnaireListWrapper questionnaireWrapper = evaluateRatingWrapperMap.get(rating);
        if (questionnaireWrapper == null)
        {
            questionnaireWrapper = getQuestionnaireListWrapperUtil().create(rating);
            evaluateRatingWrapperMap.put(rating, questionnaireWrapper);
        }
        return questionnaireWrapper;
    }

    /**
     * Calculators are looked up by the wrapper's equals and hashCode, so each wrapper's weight
     * tree is reused until the cache is cleared.
     */
    private WeightCalculator getWeightCalculator(QuestionnaireListWrapper questionnaireWrapper)
    {
        WeightCalculator weightCalculator = weightCalculatorMap.get(questionnaireWrapper);
        if (weightCalculator == null)
        {
            weightCalculator = new WeightCalculator(questionnaireWrapper);
            weightCalculatorMap.put(questionnaireWrapper, weightCalculator);
        }
        return weightCalculator;
    }

    /**
     * Gives one contribution item's share among all items with the same reference across the given
     * contributions, scaled by that reference's relative weight from the result wrapper's
     * calculator.
     */
    @Override
    public BigDecimal getRelativeWeightByContribution(IQuestionReference questionReference, IContributionItem contributionItem,
            Collection< IHumanResponderContribution> contributions, AbstractRating rating)
    {
        // The rating passed in must be a Rating, or this cast fails.
        QuestionnaireListWrapper questionnaireWrapper = getQuestionnaireListWrapperForResultRating((Rating) rating);
        // The item gets zero at once, before any summing, when its own contribution answered not
        // applicable; this check runs only when a wrapper exists and the contribution is an
        // IHumanResponderContribution.
        if (questionnaireWrapper != null
                && contributionItem.getContribution() instanceof IHumanResponderContribution
                && questionnaireWrapper.isQuestionContributionAnswersNA(contributionItem.getReference(),
                        (IHumanResponderContribution) contributionItem.getContribution()))
        {
            return AbstractRatingService.ZERO;
        }

        // The result is the item's weight times the reference's relative weight rounded to a whole
        // number, divided by this sum and floored to two decimals. For example, item weight 3,
        // rounded relative weight 52 and matching weights 3 and 5 give 3 × 52 = 156, then 156 / 8
        // = 19.50.
        BigDecimal totalWeight = AbstractRatingService.ZERO;
        for (IHumanResponderContribution contribution : contributions)
        {
            Collection< IContributionItem> iContributionItemCollection = contribution.getContributionItems();
            for (IContributionItem item : iContributionItemCollection)
            {
                // we consider only criterions with one and the same references
                if (item.getReference().equals(contributionItem.getReference()))
                {
                    // Without a wrapper there is no not-applicable information, so every matching
                    // item's weight counts.
                    if (questionnaireWrapper != null)
                    {
                        if (!questionnaireWrapper.isQuestionContributionAnswersNA(item.getReference(), contribution))
                        {
                            // Items whose answers are all not applicable are left out of the
                            // denominator, so they do not dilute the others.
                            totalWeight = totalWeight.add(item.getWeight());
                        }
                    }
                    else
                    {
                        totalWeight = totalWeight.add(item.getWeight());
                    }
                }
            }
        }

        // This check avoids dividing by zero when no matching item adds any weight.
        if(totalWeight.signum() == 0)
        {
            // Zero is also the result when the contributions collection is empty or every matching
            // item was not applicable.
            return AbstractRatingService.ZERO;
        }

        // a format for 2 decimal places, so that a result looks like 52,25%
        return contributionItem.getWeight()
                .multiply(getWeightCalculator(questionnaireWrapper).getRelativeWeight(contributionItem.getReference())
                        .setScale(0, NumberUtil.DEFAULT_ROUNDING_MODE)).divide(totalWeight, 2, RoundingMode.FLOOR);
    }

    /**
     * Drops every cached wrapper and calculator so the next weight call rebuilds them through the
     * utils' create; the three util instances survive the clear.
     */
    @Override
    public void clearWeightCache()
    {
        initiateRatingWrapperMap.clear();
        evaluateRatingWrapperMap.clear();
        resultRatingWrapperMap.clear();
        weightCalculatorMap.clear();
        // Setting this to null makes getRelativeWeight create a fresh calculator on its next call.
        simpleWeightCalculator = null;
    }
}
