/*
 * Declares a factory that builds an AnswerProcessor for a given responder contribution and also
 * offers its own save step.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.services.impl.AnswerProcessor;

public interface IAnswerProcessorFactory {	
	public AnswerProcessor createAnswerProcessor(IAbstractResponderContribution contribution);
	
	public void processSave();
}
