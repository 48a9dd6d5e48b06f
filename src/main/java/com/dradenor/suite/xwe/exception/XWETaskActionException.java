/*
 * Declared by the task lifecycle callbacks for failing task actions; its constructors forward an
 * optional translatable label and cause to XWEException.
 */
package com.dradenor.suite.xwe.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

@SuppressWarnings("serial")
public class XWETaskActionException extends XWEException {

	public XWETaskActionException() {
		super();
	}

	public XWETaskActionException(TranslatableLabel message) {
		super(message);
	}

	public XWETaskActionException(TranslatableLabel message, Throwable cause) {
		super(message, cause);
	}

}
