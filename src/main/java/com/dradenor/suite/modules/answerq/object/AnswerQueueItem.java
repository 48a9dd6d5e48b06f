/*
 * Mutable queue entry for one answer sheet, holding the sheet reference, its current status, an
 * optional exception message and an answer provider id. ProcessResultCommand reads the sheet's
 * class from it to pick the process listener.
 */
package com.dradenor.suite.modules.answerq.object;

import com.dradenor.suite.kernel.object.IdClassPair;

public class AnswerQueueItem {
    private IdClassPair answersheet;
    private AnswerQueueItemStatus status;
    private String exceptionMessage;
    private Long answerProvider;

    public IdClassPair getAnswersheet() {
        return answersheet;
    }

    public void setAnswersheet(IdClassPair answersheet) {
        this.answersheet = answersheet;
    }

    public AnswerQueueItemStatus getStatus() {
        return status;
    }

    public void setStatus(AnswerQueueItemStatus status) {
        this.status = status;
    }

    /**
     * Items built from a sheet alone start in CREATED status; the exception message and answer
     * provider stay null until their setters are called.
     */
    public AnswerQueueItem(IdClassPair answersheet) {
        this.answersheet = answersheet;
        this.status = AnswerQueueItemStatus.CREATED;
    }

    public AnswerQueueItem(IdClassPair answersheet, AnswerQueueItemStatus status) {
        this.answersheet = answersheet;
        this.status = status;
    }

    /**
     * The copy shares the same sheet reference and status but has a null exception message and
     * answer provider, since only the first two fields pass through the constructor.
     */
    public AnswerQueueItem copy() {
        return new AnswerQueueItem(this.answersheet, this.status);
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    public Long getAnswerProvider() {
        return answerProvider;
    }

    public void setAnswerProvider(Long answerProvider) {
        this.answerProvider = answerProvider;
    }
}
