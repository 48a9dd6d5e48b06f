/*
 * Callback contract invoked with an answer queue item once its answers are finished.
 */
package com.dradenor.suite.modules.answerq.listeners;

import com.dradenor.suite.modules.answerq.object.AnswerQueueItem;

public interface IBusinessModuleFinishAnswersListener {

	void onFinishAnswers(AnswerQueueItem answersheet);
}
