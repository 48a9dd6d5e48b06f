/*
 * Decides whether two aggregations are equal by checking their number value, then text value, then
 * hard-fact collection, stopping at the first mismatch. Matching is the primary test, and
 * differing is only its negation.
 */
package com.dradenor.suite.modules.ris.util.matcher;

import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.hardfact.domain.HardFact;

import java.util.Collection;

public class AggregationMatcher {

	public boolean aggregationsDiffer(Aggregation likeAggregation, Aggregation otherAggregation) {
		return !aggregationsMatch(likeAggregation, otherAggregation);
	}
	
	/**
	 * If either aggregation is null, including when both are, they do not match. The null check
	 * runs first, so the later getters are never called on null.
	 */
	public boolean aggregationsMatch(Aggregation likeAggregation, Aggregation otherAggregation) {
		return MatchingUtil.bothNotNull(likeAggregation, otherAggregation) &&
				allValuesMatch(likeAggregation, otherAggregation) && 
				hardFactsMatch(likeAggregation, otherAggregation);
	}

	private boolean hardFactsMatch(Aggregation likeAggregation, Aggregation otherAggregation) {
		Collection<HardFact> likeHardFactCollection = likeAggregation.getHardFactCollection();
		Collection<HardFact> otherHardFactCollection = otherAggregation.getHardFactCollection();
		// Both collections must be non-null and equal under the collection's own equals, so order
		// sensitivity follows the collection type the getter returns.
		return MatchingUtil.bothNotNull(likeHardFactCollection, otherHardFactCollection) &&
				likeHardFactCollection.equals(otherHardFactCollection);
	}
	
	private boolean allValuesMatch(Aggregation likeAggregation, Aggregation otherAggregation) {
		return numberValuesMatch(likeAggregation, otherAggregation) &&
				textValuesMatch(likeAggregation, otherAggregation);
	}

	/**
	 * Values are compared with compareTo through MatchingUtil, so two null number values match
	 * while a single null does not.
	 */
	private boolean numberValuesMatch(Aggregation likeAggregation, Aggregation otherAggregation) {
		return MatchingUtil.valuesMatch(likeAggregation.getNumberValue(), otherAggregation.getNumberValue());
	}

	private boolean textValuesMatch(Aggregation likeAggregation, Aggregation otherAggregation) {
		return MatchingUtil.valuesMatch(likeAggregation.getTextValue(), otherAggregation.getTextValue());
	}
}
