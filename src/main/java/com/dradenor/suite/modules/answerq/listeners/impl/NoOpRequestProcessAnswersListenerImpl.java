/*
 * Process listener that ignores both the item and the answers and always returns
 * ProcessResult.SUCCESS_RESULT, so callers see the processing as successful without anything being
 * checked.
 */
package com.dradenor.suite.modules.answerq.listeners.impl;

import com.dradenor.suite.modules.answerq.listeners.IBusinessModuleRequestProcessAnswersListener;
import com.dradenor.suite.modules.answerq.object.AnswerQueueItem;
import com.dradenor.suite.modules.answerq.request.answer.ProvidedAnswer;
import com.dradenor.suite.modules.answerq.services.ProcessResult;

import java.util.Set;

public class NoOpRequestProcessAnswersListenerImpl implements
		IBusinessModuleRequestProcessAnswersListener {

	@Override
	public ProcessResult onProcessAnswers(AnswerQueueItem answersheet,
			Set<ProvidedAnswer> answers) {
		// Nothing to do
		return ProcessResult.SUCCESS_RESULT;
	}

}
