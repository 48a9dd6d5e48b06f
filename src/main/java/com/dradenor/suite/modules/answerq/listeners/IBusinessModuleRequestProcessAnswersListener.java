/*
 * Callback contract that receives an answer queue item together with the set of provided answers
 * and returns a ProcessResult for that processing.
 */
package com.dradenor.suite.modules.answerq.listeners;

import com.dradenor.suite.modules.answerq.object.AnswerQueueItem;
import com.dradenor.suite.modules.answerq.request.answer.ProvidedAnswer;
import com.dradenor.suite.modules.answerq.services.ProcessResult;

import java.util.Set;

public interface IBusinessModuleRequestProcessAnswersListener {

	ProcessResult onProcessAnswers(AnswerQueueItem answersheet,
			Set<ProvidedAnswer> answers);
}
