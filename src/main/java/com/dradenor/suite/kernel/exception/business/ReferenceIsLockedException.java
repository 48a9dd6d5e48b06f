/*
 * Reference-business exception for a reference whose parent is locked, created from a caller label
 * or the key below.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class ReferenceIsLockedException extends ReferenceBusinessException {
	public static final String DEFAULT_MESSAGE = "exception.business.child.has.lockedParent";

	public ReferenceIsLockedException(final TranslatableLabel message) {
		super(message);
	}

	/**
	 * Defaults to DEFAULT_MESSAGE when no label is supplied.
	 */
	public ReferenceIsLockedException() {
		this(new TranslatableLabel(DEFAULT_MESSAGE));
	}
}
