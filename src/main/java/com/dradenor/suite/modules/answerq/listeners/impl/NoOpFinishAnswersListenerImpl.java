/*
 * Finish listener whose callback ignores the item it receives, so finishing triggers no
 * business-module work.
 */
package com.dradenor.suite.modules.answerq.listeners.impl;

import com.dradenor.suite.modules.answerq.listeners.IBusinessModuleFinishAnswersListener;
import com.dradenor.suite.modules.answerq.object.AnswerQueueItem;

public class NoOpFinishAnswersListenerImpl implements
		IBusinessModuleFinishAnswersListener {

	@Override
	public void onFinishAnswers(AnswerQueueItem answersheet) {
		// Nothing to do
	}

}
