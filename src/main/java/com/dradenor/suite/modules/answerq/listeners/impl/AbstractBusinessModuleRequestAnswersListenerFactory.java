/*
 * Delegating request listener: each onRequestAnswers call obtains a listener from the subclass's
 * factory method and passes the item straight through. The subclass chooses the delegate anew on
 * every call.
 */
package com.dradenor.suite.modules.answerq.listeners.impl;

import com.dradenor.suite.modules.answerq.listeners.IBusinessModuleRequestAnswersListener;
import com.dradenor.suite.modules.answerq.object.AnswerQueueItem;

public abstract class AbstractBusinessModuleRequestAnswersListenerFactory
		implements IBusinessModuleRequestAnswersListener {

	@Override
	public void onRequestAnswers(AnswerQueueItem answersheet) {
		createBusinessModuleRequestAnswersListener().onRequestAnswers(
				answersheet);
	}

	protected abstract IBusinessModuleRequestAnswersListener createBusinessModuleRequestAnswersListener();

}
