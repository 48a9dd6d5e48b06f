/*
 * Extra detail attached to a status response; the type parameter fixes what that detail holds.
 */
package com.dradenor.suite.modules.answerq.response;

public interface AnswerQueueItemStatusDescription<T> {
    T getStatusDescription();
}
