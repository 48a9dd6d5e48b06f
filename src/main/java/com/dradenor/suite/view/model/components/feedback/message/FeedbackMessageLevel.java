/*
 * Lists the feedback levels, each bound to a fixed integer code that getCode returns.
 */
package com.dradenor.suite.view.model.components.feedback.message;

public enum FeedbackMessageLevel {
    INFO(200),
    WARNING(300),
    ERROR(400),
    MAIL(111),
    LOGOUT(222),
    AUTH_ERROR(123),
    TIMEOUT(333);

    private final int code;

    private FeedbackMessageLevel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
