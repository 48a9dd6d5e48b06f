/*
 * Groups the email-account failures under one abstract state-business parent so they can be caught
 * together; both constructors hand the label straight up.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

public abstract class AbstractEmailAccountException extends StateBusinessException {
	protected AbstractEmailAccountException(final TranslatableLabel message, final Throwable cause) {
		super(message, cause);
	}

	protected AbstractEmailAccountException(final TranslatableLabel message) {
		super(message);
	}
}
