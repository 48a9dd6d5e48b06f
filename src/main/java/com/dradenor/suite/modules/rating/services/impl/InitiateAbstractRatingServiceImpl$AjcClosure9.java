/*
 * Carries the three-argument hard-fact evaluation call into the transaction advice. The closure
 * state is an Object array, so the onlyNewContribution flag travels boxed in state[3].
 * Conversions.booleanValue unboxes it before the static body runs with the service, the rating and
 * the collection.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;

import java.util.Collection;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class InitiateAbstractRatingServiceImpl$AjcClosure9 extends AroundClosure {

	public InitiateAbstractRatingServiceImpl$AjcClosure9(Object[] args) {
		super(args);
	}

	public java.lang.Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		InitiateAbstractRatingServiceImpl ajc$this = (InitiateAbstractRatingServiceImpl)args[0];
		AbstractRating rating = (AbstractRating)state[1];
		Collection contributionCollection = (Collection)state[2];
		boolean onlyNewContribution = Conversions.booleanValue(state[3]);
		{
			InitiateAbstractRatingServiceImpl.processAutomaticEvaluationForHardFactContributions_aroundBody8(ajc$this, rating, contributionCollection, onlyNewContribution);
		}
		return null;
	}
}
