/*
 * Operations offered per answersheet, each named by an IdClassPair: request answers, request
 * processing of supplied answers, await, status lookup and cancellation; AnswerQueue implements
 * them all.
 */
package com.dradenor.suite.modules.answerq;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.answerq.request.answer.ProvidedAnswer;
import com.dradenor.suite.modules.answerq.response.AnswerQueueItemStatusResponse;

import java.util.Set;

public interface IAnswerQueue {
    void requestAnswersForAnswersheet(IdClassPair answersheet);

    void requestProcessAnswersForAnswersheet(IdClassPair answersheet, Set<ProvidedAnswer> answersContent);

	void requestAwait(IdClassPair answersheet);

    AnswerQueueItemStatusResponse answersheetStatus(IdClassPair answersheet);

    void cancelRequestsForAnswersheet(IdClassPair answersheet);
}
