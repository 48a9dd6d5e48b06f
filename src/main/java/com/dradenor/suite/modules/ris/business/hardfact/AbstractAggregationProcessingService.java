/*
 * Works out which hard-fact aggregations should change which assessment answers, and writes them
 * into those answers. Each aggregation arrives paired with an IdClassPair whose id is an indicator
 * pointer id. That id links the pair to the answer whose indicator history points at the same
 * object. Subclasses combine the helpers to filter pairs, split them by release requirement, and
 * apply them to answers.
 */
package com.dradenor.suite.modules.ris.business.hardfact;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.HardFactAwareAnswer;
import com.dradenor.suite.modules.ris.util.IndicatorUtil;
import com.dradenor.suite.modules.ris.util.matcher.AggregationMatcher;

import java.util.Collection;
import java.util.List;

public abstract class AbstractAggregationProcessingService
{
	protected final Logger logger = Log.getLogger(AbstractAggregationProcessingService.class);

	/**
	 * Used only by getPairsThatDiffer to decide whether an answer's current aggregation differs
	 * from an incoming one.
	 */
	protected AggregationMatcher aggregationMatcher = new AggregationMatcher();

	@Operator(IndicatorPointer.class)
	protected Loader<IndicatorPointer> indicatorPointerLoader;

	/**
	 * Scans the answers in order and returns the first one that matches, so duplicates after it
	 * are ignored. Empty input, or no match, gives Optional.absent(). The matching answer must be
	 * a HardFactAwareAnswer, or the cast throws ClassCastException.
	 */
	protected Optional<HardFactAwareAnswer> getAnswerByIndicatorPointerId(Collection<AbstractAnswer> answers, Long indicatorPointerId)
	{
		for (AbstractAnswer<?> answer : answers)
		{
			if (isOfIndicatorPointerWithId(indicatorPointerId, answer))
			{
				return Optional.of((HardFactAwareAnswer) answer);
			}
		}

		return Optional.absent();
	}

	/**
	 * Keeps the input order and returns a new list. A pair with no matching answer is dropped, as
	 * is a pair whose aggregation equals the answer's current one.
	 */
	protected List<Pair<Aggregation, IdClassPair>> getPairsThatDiffer(Collection<AbstractAnswer> answers,
																	  List<Pair<Aggregation, IdClassPair>> aggregationPairs)
	{
		List<Pair<Aggregation, IdClassPair>> filteredPairs = Lists.newArrayList();

		for (Pair<Aggregation, IdClassPair> pair : aggregationPairs)
		{
			Optional<HardFactAwareAnswer> answer = getAnswerByIndicatorPointerId(answers, pair.getSecond().getId());

			if (answer.isPresent() && aggregationMatcher.aggregationsDiffer(answer.get().getAggregation(), pair.getFirst()))
			{
				filteredPairs.add(pair);
			}
		}

		return filteredPairs;
	}


	/**
	 * Appends to the two caller-supplied collections without clearing them, and each input pair
	 * lands in exactly one of them. Every pair costs one loader call.
	 */
	protected void parseAggregationPairs(Collection<Pair<Aggregation, IdClassPair>> aggregationPairs,
										 Collection<Pair<Aggregation, IdClassPair>> requireRelease,
										 Collection<Pair<Aggregation, IdClassPair>> noRelease)
	{
		for (Pair<Aggregation, IdClassPair> pair : aggregationPairs)
		{
			Indicator indicator = indicatorPointerLoader.load(pair.getSecond().getId()).getIndicator();

			if (IndicatorUtil.isReleaseRequired(indicator))
			{
				requireRelease.add(pair);
			}
			else
			{
				noRelease.add(pair);
			}
		}
	}

	/**
	 * Pairs without a matching answer are skipped silently. If two pairs share a pointer id, the
	 * later one overwrites the earlier one on the same answer.
	 */
	protected void modifyAnswers(Collection<Pair<Aggregation, IdClassPair>> aggregationPairs, Collection<AbstractAnswer> answers)
	{
		for (Pair<Aggregation, IdClassPair> pair : aggregationPairs)
		{
			Optional<HardFactAwareAnswer> answer = getAnswerByIndicatorPointerId(answers, pair.getSecond().getId());

			if (answer.isPresent())
			{
				modifyAnswer(answer.get(), pair.getFirst());
			}
		}
	}

	protected void modifyAnswer(HardFactAwareAnswer answer, Aggregation aggregation)
	{
		logger.info("hf type: " + aggregation.getHardFactType().getTitle());
		logger.info("aggregation number value is: " + aggregation.getNumberValue());

		// All three values must be set before updateAnswerAccordingToHardFacts runs, so it
		// recomputes from the new aggregation and not the old one.
		answer.setAggregation(aggregation);
		answer.setHardfactValue(aggregation.getNumberValue());
		answer.setTextHardfactValue(aggregation.getTextValue());

		answer.updateAnswerAccordingToHardFacts();
	}

	/**
	 * Compares with equals, so boxed Long ids match by value and not by reference.
	 */
	private boolean isOfIndicatorPointerWithId(Long indicatorPointerId, AbstractAnswer<?> answer)
	{
		return answer.getIndicator().getHistoryDescription().getHistorizableObjectPointer().getId().equals(indicatorPointerId);
	}
}
