/*
 * State-business exception for a failed sign-in, whose default key is written inline rather than
 * kept in a constant.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class SignInFailedException extends StateBusinessException {
	public SignInFailedException() {
		// Callers comparing keys must use this literal string, since no constant exposes it.
		super(new TranslatableLabel("account.signin.failed"));
	}

	public SignInFailedException(final TranslatableLabel message, final Throwable cause) {
		super(message, cause);
	}

	public SignInFailedException(final TranslatableLabel message) {
		super(message);
	}
}
