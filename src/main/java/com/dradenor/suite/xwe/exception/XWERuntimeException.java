/*
 * General workflow error built from a plain message key or a cause; string keys are wrapped in a
 * TranslatableLabel with false as second argument.
 */
package com.dradenor.suite.xwe.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

@SuppressWarnings("serial")
public class XWERuntimeException extends XWEException {

	public XWERuntimeException() {
		super();
	}

	public XWERuntimeException(String key) {
		super(new TranslatableLabel(key, false));
	}

	public XWERuntimeException(String key, Throwable cause) {
		super(new TranslatableLabel(key, false), cause);
	}

	public XWERuntimeException(Throwable cause) {
		super(cause);
	}

}
