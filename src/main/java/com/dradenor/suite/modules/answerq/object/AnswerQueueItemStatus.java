/*
 * Lifecycle states a queue item can hold; items built from a sheet alone start as CREATED.
 */
package com.dradenor.suite.modules.answerq.object;

public enum AnswerQueueItemStatus {
    CREATED, PROCESSING, PROCESSING_AFTER_ERROR, RECEIVED, APPLYING, APPLIED, ERROR_OCCURRED, FAILED, PENDING, CANCELLED;

}
