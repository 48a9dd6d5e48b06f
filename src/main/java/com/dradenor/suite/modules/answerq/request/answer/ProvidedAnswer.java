/*
 * One submitted answer: a code naming what is answered, a typed value implementing IAnswerValue,
 * and an AnswerType describing the value's shape. Tree values nest further ProvidedAnswer sets.
 */
package com.dradenor.suite.modules.answerq.request.answer;

public class ProvidedAnswer<T extends IAnswerValue> {
    /**
     * AttachmentItemBindingService uses the ATTACHMENT, MULTIPLE and COMPLEX constants to decide
     * how to walk stored answers.
     */
    public static enum AnswerType {
        SINGLE, COMPLEX, ROLLOVER, MULTIPLE, ATTACHMENT
    }

    public static class AnswerCode {
        private String code;

        public AnswerCode(final String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

    }

    private AnswerCode answerCode;
    private T answerValue;
    private AnswerType answerType;

    /**
     * The two-argument form defaults the type to SINGLE.
     */
    public ProvidedAnswer(final AnswerCode answerCode, final T answerValue) {
        this.answerCode = answerCode;
        this.answerValue = answerValue;
        this.answerType = AnswerType.SINGLE;
    }

    public ProvidedAnswer(final AnswerCode answerCode, final T answerValue, final AnswerType answerType) {
        this.answerCode = answerCode;
        this.answerValue = answerValue;
        this.answerType = answerType;
    }

    public AnswerCode getAnswerCode() {
        return answerCode;
    }

    public T getAnswerValue() {
        return answerValue;
    }

    public AnswerType getAnswerType() {
        return answerType;
    }

}
