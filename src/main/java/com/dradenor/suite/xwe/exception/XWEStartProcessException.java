/*
 * Raised when starting a workflow process fails, as declared by the start callback; constructors
 * forward an optional label and cause to XWEException.
 */
package com.dradenor.suite.xwe.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

@SuppressWarnings("serial")
public class XWEStartProcessException extends XWEException {

	public XWEStartProcessException() {
		super();
	}

	public XWEStartProcessException(TranslatableLabel message) {
		super(message);
	}

	public XWEStartProcessException(TranslatableLabel message, Throwable cause) {
		super(message, cause);
	}

}
