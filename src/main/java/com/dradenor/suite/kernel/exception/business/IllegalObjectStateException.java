package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * When an object has an illegal state for an operation
 */
public class IllegalObjectStateException extends StateBusinessException {

	/**
	 * Has no default message, so every caller must supply a label describing the state.
	 */
	public IllegalObjectStateException(final TranslatableLabel message, final Throwable cause) {
		super(message, cause);
	}

	public IllegalObjectStateException(final TranslatableLabel message) {
		super(message);
	}
}
