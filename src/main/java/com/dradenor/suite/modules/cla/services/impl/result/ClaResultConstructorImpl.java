/*
 * Picks the result builder for a classification and delegates construction to it. The only input
 * to the choice is whether an answer structure is present. The two builders are injected by bean
 * name.
 */
package com.dradenor.suite.modules.cla.services.impl.result;

import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaResult;
import com.dradenor.suite.modules.cla.services.ClaResultConstructor;
import com.dradenor.suite.modules.cla.services.IClaResultBuilder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ClaResultConstructorImpl implements ClaResultConstructor {

	@Autowired
	@Qualifier("claWithScorecardResultBuilder")
	private IClaResultBuilder claWithScorecardResultBuilder;

	@Autowired
	@Qualifier("claWithoutScorecardResultBuilder")
	private IClaResultBuilder claWithoutScorecardResultBuilder;

	@Override
	public ClaResult constructResult(ClaClassification classification) {
		IClaResultBuilder builder = getConstructingStrategy(classification);
		// Each call creates a new ClaResult; this method does not attach it to the classification
		// or save it.
		return builder.construct(classification);
	}

	// Classifications with an answer structure are scored by the scorecard formula
	private IClaResultBuilder getConstructingStrategy(ClaClassification classification) {
		if (classification.getAnswerStructure() != null) {
			return claWithScorecardResultBuilder;
		}
		return claWithoutScorecardResultBuilder;
	}

}
