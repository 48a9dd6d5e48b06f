/*
 * State-business exception for a logged-in account, carrying a translatable label with or without
 * a cause.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class AccountIsLoggedInException extends StateBusinessException {
	public static final String DEFAULT_MESSAGE = "exception.business.accountIsLoggedIn";

	public AccountIsLoggedInException(final TranslatableLabel message, final Throwable cause) {
		super(message, cause);
	}

	public AccountIsLoggedInException(final TranslatableLabel message) {
		super(message);
	}

	/**
	 * With no arguments, DEFAULT_MESSAGE becomes the translation key, so callers need not repeat
	 * the key string.
	 */
	public AccountIsLoggedInException() {
		this(new TranslatableLabel(DEFAULT_MESSAGE));
	}
}
