/*
 * State-business exception for optimistic-locking conflicts, with constructors covering label,
 * label plus cause, cause alone, and none.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class OptimisticLockingException extends StateBusinessException {
	public static final String DEFAULT_MESSAGE =
			"exception.business.optimisticLocking";

	public OptimisticLockingException(final TranslatableLabel message, final Throwable cause) {
		super(message, cause);
	}

	public OptimisticLockingException(final TranslatableLabel message) {
		super(message);
	}

	/**
	 * Wraps a lower-level locking failure as its cause while showing the default key to the user.
	 */
	public OptimisticLockingException(final Throwable cause) {
		this(new TranslatableLabel(DEFAULT_MESSAGE), cause);
	}

	/**
	 * Goes directly to the superclass with the default key, so no cause is set.
	 */
	public OptimisticLockingException() {
		super(new TranslatableLabel(DEFAULT_MESSAGE));
	}
}
