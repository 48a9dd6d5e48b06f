/*
 * Runtime base exception whose message is the translated text of a TranslatableLabel, resolved
 * once when the exception is constructed.
 */
package com.dradenor.suite.common.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class BaseException extends RuntimeException {

    /**
     * Any exception thrown while translating is swallowed, and a null or empty translation falls
     * back to the label's key, so a failed lookup still leaves a usable message.
     */
    private static String getTranslation(TranslatableLabel message) {
        String msg = null;
        try {
            msg = message.getTranslation();
        } catch (Exception ignored) {
        }
        return msg != null && !msg.isEmpty() ? msg : message.getKey();
    }

    public BaseException(TranslatableLabel message) {
        super(getTranslation(message));
    }

    public BaseException(TranslatableLabel message, Throwable cause) {
        super(getTranslation(message), cause);
    }

    public BaseException(String message) {
        this(new TranslatableLabel(message, false));
    }

    public BaseException(String message, Throwable cause) {
        this(new TranslatableLabel(message, false), cause);
    }

    @Deprecated
    public BaseException(Throwable cause) {
        super(cause);
    }

    @Deprecated
    public BaseException() {
    }
}
