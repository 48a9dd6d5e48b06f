/*
 * Outcome of processing an item's answers: either OK, or ERROR_OCCURED together with a collection
 * of per-answer errors.
 */
package com.dradenor.suite.modules.answerq.services;

import com.dradenor.suite.modules.answerq.object.AnswerError;

import java.util.Collection;
import java.util.Collections;

public class ProcessResult {
    public enum ResultCode {
        OK, ERROR_OCCURED
    }

    /**
     * Shared OK result built without errors, so getErrors returns null for it.
     */
    public static ProcessResult SUCCESS_RESULT = new ProcessResult(ResultCode.OK);

    public ProcessResult(ResultCode resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Passing errors always sets ERROR_OCCURED, even if the collection is empty.
     */
    public ProcessResult(Collection<AnswerError> errors) {
        this.resultCode = ResultCode.ERROR_OCCURED;
        this.errors = errors;
    }

    ResultCode resultCode;

    public ResultCode getResultCode() {
        return resultCode;
    }

    Collection<AnswerError> errors;

    /**
     * Returns a read-only view over the stored collection, or null when no errors were given.
     */
    public Collection<AnswerError> getErrors() {
        if (errors != null) {
            return Collections.unmodifiableCollection(errors);
        }
        return null;
    }
}
