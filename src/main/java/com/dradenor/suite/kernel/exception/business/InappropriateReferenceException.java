/*
 * Reference-business exception for an inappropriate reference, created from a caller label or the
 * default key below, never with a cause.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class InappropriateReferenceException extends ReferenceBusinessException {
	public static final String DEFAULT_MESSAGE = "exception.business.inappropriate.reference";

	public InappropriateReferenceException(final TranslatableLabel message) {
		super(message);
	}

	/**
	 * Wraps DEFAULT_MESSAGE in a new label.
	 */
	public InappropriateReferenceException() {
		this(new TranslatableLabel(DEFAULT_MESSAGE));
	}
}
