/*
 * Description that overrides the empty parent's result with the stored exception message, which is
 * null if null was passed in.
 */
package com.dradenor.suite.modules.answerq.response;

public class AnswerQueueItemWithExceptionStatusDescription extends EmptyAnswerQueueItemStatusDescription {
    private String exceptionMessage;

    public AnswerQueueItemWithExceptionStatusDescription(final String exceptionMessage) {
        super();
        this.exceptionMessage = exceptionMessage;
    }

    public String getStatusDescription() {
        return exceptionMessage;
    }
}
