/*
 * Email-account exception for an undefined group; each constructor takes a label, so the throwing
 * code chooses the message key.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class EmailAccountGroupIsNotDefinedException extends AbstractEmailAccountException {
	public EmailAccountGroupIsNotDefinedException(final TranslatableLabel message, final Throwable cause) {
		super(message, cause);
	}

	public EmailAccountGroupIsNotDefinedException(final TranslatableLabel message) {
		super(message);
	}
}
