/*
 * Delegating finish listener: each onFinishAnswers call asks the subclass's factory method for a
 * listener and forwards the same item to it. The subclass therefore decides, on every call, which
 * listener handles the item.
 */
package com.dradenor.suite.modules.answerq.listeners.impl;

import com.dradenor.suite.modules.answerq.listeners.IBusinessModuleFinishAnswersListener;
import com.dradenor.suite.modules.answerq.object.AnswerQueueItem;

public abstract class AbstractBusinessModuleFinishAnswersListenerFactory
		implements IBusinessModuleFinishAnswersListener {

	@Override
	public void onFinishAnswers(AnswerQueueItem answersheet) {
		createBusinessModuleFinishAnswersListener().onFinishAnswers(answersheet);
	}

	protected abstract IBusinessModuleFinishAnswersListener createBusinessModuleFinishAnswersListener();

}
