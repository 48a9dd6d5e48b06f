/*
 * Callback contract invoked with an answer queue item when answers are requested for it.
 */
package com.dradenor.suite.modules.answerq.listeners;

import com.dradenor.suite.modules.answerq.object.AnswerQueueItem;

public interface IBusinessModuleRequestAnswersListener {

	void onRequestAnswers(AnswerQueueItem answersheet);
}
