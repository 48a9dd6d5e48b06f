/*
 * Signals that a workflow task instance could not be found; every constructor forwards its
 * optional translatable label and cause to XWEException unchanged.
 */
package com.dradenor.suite.xwe.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

@SuppressWarnings("serial")
public class XWETaskInstanceNotFoundException extends XWEException {

	public XWETaskInstanceNotFoundException() {
		super();
	}

	public XWETaskInstanceNotFoundException(TranslatableLabel message) {
		super(message);
	}

	public XWETaskInstanceNotFoundException(TranslatableLabel message, Throwable cause) {
		super(message, cause);
	}

}
