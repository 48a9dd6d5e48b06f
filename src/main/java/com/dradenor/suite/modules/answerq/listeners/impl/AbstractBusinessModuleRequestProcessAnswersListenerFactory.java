/*
 * Delegating process listener: each onProcessAnswers call obtains a listener from the subclass's
 * factory method and passes it the item and answer set unchanged.
 */
package com.dradenor.suite.modules.answerq.listeners.impl;

import com.dradenor.suite.modules.answerq.listeners.IBusinessModuleRequestProcessAnswersListener;
import com.dradenor.suite.modules.answerq.object.AnswerQueueItem;
import com.dradenor.suite.modules.answerq.request.answer.ProvidedAnswer;
import com.dradenor.suite.modules.answerq.services.ProcessResult;

import java.util.Set;

public abstract class AbstractBusinessModuleRequestProcessAnswersListenerFactory
		implements IBusinessModuleRequestProcessAnswersListener {

	@Override
	public ProcessResult onProcessAnswers(AnswerQueueItem answersheet,
			Set<ProvidedAnswer> answers) {
		// The delegate's ProcessResult is returned as is, so success or failure is decided
		// entirely by the created listener.
		return this.createBusinessModuleRequestProcessAnswersListener()
				.onProcessAnswers(answersheet, answers);
	}

	protected abstract IBusinessModuleRequestProcessAnswersListener createBusinessModuleRequestProcessAnswersListener();

}
