/*
 * Checked-free marker exception for failures while deleting a workflow process; every constructor
 * only forwards its label and cause to XWEException.
 */
package com.dradenor.suite.xwe.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

@SuppressWarnings("serial")
public class XWEDeleteProcessException extends XWEException {

	public XWEDeleteProcessException(TranslatableLabel message) {
		super(message);
	}

	public XWEDeleteProcessException(TranslatableLabel message, Throwable cause) {
		super(message, cause);
	}

	public XWEDeleteProcessException() {
		super();
	}

}
