/*
 * Email-account exception for a group that cannot be found; the label, and optionally the
 * underlying cause, come from the caller.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class EmailAccountGroupIsNotFoundException extends AbstractEmailAccountException {
	public EmailAccountGroupIsNotFoundException(final TranslatableLabel message, final Throwable cause) {
		super(message, cause);
	}

	public EmailAccountGroupIsNotFoundException(final TranslatableLabel message) {
		super(message);
	}
}
