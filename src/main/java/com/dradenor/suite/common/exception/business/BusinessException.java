/*
 * Base for business-rule exceptions that carries, besides the translated message, an optional
 * internal message kept apart from the message passed to the superclass.
 */
package com.dradenor.suite.common.exception.business;

import com.dradenor.suite.common.exception.BaseException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class BusinessException extends BaseException {

    /**
     * Stays null unless set by the three-argument constructor or the setter, and can still be
     * changed after construction.
     */
    private String internalMessage;

    public BusinessException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }

    public BusinessException(TranslatableLabel message) {
        super(message);
    }

    public BusinessException(TranslatableLabel message, String internalMessage) {
        super(message);
        this.internalMessage = internalMessage;
    }

    @Deprecated
    public BusinessException(Throwable cause) {
        super(cause);
    }

    @Deprecated
    public BusinessException() {
    }

    public String getInternalMessage() {
        return internalMessage;
    }

    public void setInternalMessage(String internalMessage) {
        this.internalMessage = internalMessage;
    }
}
