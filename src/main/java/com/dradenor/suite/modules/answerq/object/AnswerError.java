/*
 * Pairs a provided answer with the message explaining its failure, both held in final fields set
 * once by the constructor; ProcessResult and ErrorAnswerQueueItemStatusDescription carry
 * collections of these.
 */
package com.dradenor.suite.modules.answerq.object;

import com.dradenor.suite.modules.answerq.request.answer.ProvidedAnswer;

public class AnswerError {
    private final ProvidedAnswer answer;
    private final String errorMessage;

    public AnswerError(final ProvidedAnswer answer, final String errorMessage) {
        this.answer = answer;
        this.errorMessage = errorMessage;
    }

    public ProvidedAnswer getAnswer() {
        return answer;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
