/*
 * Signals that a workflow process instance could not be found; each constructor forwards an
 * optional translatable label and cause to XWEException unchanged.
 */
package com.dradenor.suite.xwe.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

@SuppressWarnings("serial")
public class XWEProcessInstanceNotFoundException extends XWEException {

	public XWEProcessInstanceNotFoundException() {
		super();
	}

	public XWEProcessInstanceNotFoundException(TranslatableLabel message) {
		super(message);
	}

	public XWEProcessInstanceNotFoundException(TranslatableLabel message, Throwable cause) {
		super(message, cause);
	}

}
