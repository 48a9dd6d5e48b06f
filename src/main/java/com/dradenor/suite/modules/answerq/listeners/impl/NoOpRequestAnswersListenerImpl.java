/*
 * Request listener whose callback ignores the item it receives, so requesting answers triggers no
 * business-module work.
 */
package com.dradenor.suite.modules.answerq.listeners.impl;

import com.dradenor.suite.modules.answerq.listeners.IBusinessModuleRequestAnswersListener;
import com.dradenor.suite.modules.answerq.object.AnswerQueueItem;

public class NoOpRequestAnswersListenerImpl implements
		IBusinessModuleRequestAnswersListener {

	@Override
	public void onRequestAnswers(AnswerQueueItem answersheet) {
		// Nothing to do
	}

}
