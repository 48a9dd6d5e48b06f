/*
 * Email-account exception with no default key or no-argument constructor, so every caller must
 * supply the label, optionally with a cause.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class EmailAccountDeleteUsedGroupException extends AbstractEmailAccountException {
	public EmailAccountDeleteUsedGroupException(final TranslatableLabel message, final Throwable cause) {
		super(message, cause);
	}

	public EmailAccountDeleteUsedGroupException(final TranslatableLabel message) {
		super(message);
	}
}
