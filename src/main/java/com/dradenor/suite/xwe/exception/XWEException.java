/*
 * Common parent of the workflow exceptions here; it is unchecked, since subclasses are thrown from
 * methods without throws clauses, and each constructor only forwards its cause or translatable
 * label to InfrastructureException.
 */
package com.dradenor.suite.xwe.exception;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;

@SuppressWarnings("serial")
public class XWEException extends InfrastructureException {

	public XWEException() {
		super();
	}

	public XWEException(Throwable cause) {
		super(cause);
	}

	public XWEException(TranslatableLabel message) {
		super(message);
	}

	public XWEException(TranslatableLabel message, Throwable cause) {
		super(message, cause);
	}

}
