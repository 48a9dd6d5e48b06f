/*
 * Exception type for workflow deployment failures; its three constructors pass an optional
 * translatable label and cause straight to XWEException.
 */
package com.dradenor.suite.xwe.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

@SuppressWarnings("serial")
public class XWEDeployException extends XWEException {

    public XWEDeployException() {
        super();
    }

    public XWEDeployException(TranslatableLabel message) {
        super(message);
    }

    public XWEDeployException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }

}
