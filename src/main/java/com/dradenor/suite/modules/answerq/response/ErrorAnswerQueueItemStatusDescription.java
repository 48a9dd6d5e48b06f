/*
 * Description carrying per-answer errors. Unlike ProcessResult.getErrors, which wraps its
 * collection as unmodifiable, this class keeps the collection by reference and returns it as is.
 */
package com.dradenor.suite.modules.answerq.response;

import com.dradenor.suite.modules.answerq.object.AnswerError;

import java.util.Collection;

public class ErrorAnswerQueueItemStatusDescription implements AnswerQueueItemStatusDescription<Collection<AnswerError>> {
    private Collection<AnswerError> errors;

    public ErrorAnswerQueueItemStatusDescription(final Collection<AnswerError> errors) {
        this.errors = errors;
    }

    public Collection<AnswerError> getStatusDescription() {
        return errors;
    }
}
