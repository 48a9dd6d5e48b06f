/*
 * State-business exception for an account found in change history; callers may pass their own
 * label and an optional cause.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class AccountIsUsedInChangeHistoryException extends StateBusinessException {
	public static final String DEFAULT_MESSAGE = "exception.business.accountIsUsedInChangeHistory";

	public AccountIsUsedInChangeHistoryException(final TranslatableLabel message, final Throwable cause) {
		super(message, cause);
	}

	public AccountIsUsedInChangeHistoryException(final TranslatableLabel message) {
		super(message);
	}

	/**
	 * Wraps DEFAULT_MESSAGE in a new TranslatableLabel, so each throw gets its own label instance
	 * rather than a shared one.
	 */
	public AccountIsUsedInChangeHistoryException() {
		this(new TranslatableLabel(DEFAULT_MESSAGE));
	}
}
