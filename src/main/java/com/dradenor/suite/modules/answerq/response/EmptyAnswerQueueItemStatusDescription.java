/*
 * Default description that always returns an empty string; the exception variant extends it.
 */
package com.dradenor.suite.modules.answerq.response;

public class EmptyAnswerQueueItemStatusDescription implements AnswerQueueItemStatusDescription<String> {
    public String getStatusDescription() {
        return "";
    }
}
