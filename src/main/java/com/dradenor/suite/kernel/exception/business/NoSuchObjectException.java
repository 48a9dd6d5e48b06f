/*
 * State-business exception for an object not found, offering four constructors so callers can
 * supply a label, a cause, both, or neither.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Thrown when an object is not found.
 */
public class NoSuchObjectException extends StateBusinessException {
	/**
	 * Shared key for the cause-only and no-argument constructors.
	 */
	public static final String DEFAULT_MESSAGE =
			"exception.business.NoSuchObjectException";

	public NoSuchObjectException(final TranslatableLabel message, final Throwable cause) {
		super(message, cause);
	}

	public NoSuchObjectException(final TranslatableLabel message) {
		super(message);
	}

	/**
	 * Lets a lower-level lookup failure be wrapped while keeping the default user-facing key.
	 */
	public NoSuchObjectException(final Throwable cause) {
		super(new TranslatableLabel(DEFAULT_MESSAGE), cause);
	}

	/**
	 * Calls super directly instead of this(...), with the same result as the label constructor.
	 */
	public NoSuchObjectException() {
		super(new TranslatableLabel(DEFAULT_MESSAGE));
	}
}
