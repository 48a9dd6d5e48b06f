/*
 * Variant of the questionnaire wrapper utility used when initiating a rating. It builds
 * EVAReferenceAnswerWrapper instances and adds every given contribution to the wrapper in
 * iteration order, without filtering any out.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;

import java.util.Collection;

public class QuestionnaireListWrapperForInitiateRatingUtilImpl extends QuestionnaireListWrapperUtilImpl {

	@Override
	protected void addContributions(ReferenceAnswerWrapper referenceAnswerWrapper,
			Collection<IAbstractResponderContribution> contributions) {
		for (IAbstractResponderContribution contribution : contributions) {
				referenceAnswerWrapper.addContributions(contribution);
		}
	}

	@Override
	protected ReferenceAnswerWrapper instantiateReferenceAnswerWrapper() {
		return new EVAReferenceAnswerWrapper();
	}

}
