/*
 * Response that pairs an item's status with an optional description; the single-argument
 * constructor leaves the description null.
 */
package com.dradenor.suite.modules.answerq.response;

import com.dradenor.suite.modules.answerq.object.AnswerQueueItemStatus;

public class AnswerQueueItemStatusResponse {

    private AnswerQueueItemStatus answerQueueItemStatus;
    /**
     * This field uses the raw type, so callers receive an untyped detail. The shown
     * implementations yield an empty string, an exception message or a collection of AnswerError.
     */
    private AnswerQueueItemStatusDescription answerQueueItemStatusDescription;

    public AnswerQueueItemStatusResponse(final AnswerQueueItemStatus answerQueueItemStatus) {
        this.answerQueueItemStatus = answerQueueItemStatus;
    }

    public AnswerQueueItemStatusResponse(AnswerQueueItemStatus answerQueueItemStatus, AnswerQueueItemStatusDescription answerQueueItemStatusDescription) {
        this(answerQueueItemStatus);
        this.answerQueueItemStatusDescription = answerQueueItemStatusDescription;
    }

    public AnswerQueueItemStatus getAnswerQueueItemStatus() {
        return answerQueueItemStatus;
    }

    public AnswerQueueItemStatusDescription getAnswerQueueItemStatusDescription() {
        return answerQueueItemStatusDescription;
    }
}
