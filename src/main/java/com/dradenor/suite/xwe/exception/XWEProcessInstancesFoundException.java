/*
 * Signals that workflow process instances were found where the caller did not expect them; each
 * constructor forwards its label and cause to XWEException.
 */
package com.dradenor.suite.xwe.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

@SuppressWarnings("serial")
public class XWEProcessInstancesFoundException extends XWEException {

	public XWEProcessInstancesFoundException(TranslatableLabel message) {
		super(message);
	}

	public XWEProcessInstancesFoundException(TranslatableLabel message, Throwable cause) {
		super(message, cause);
	}

	public XWEProcessInstancesFoundException() {
		super();
	}

}
