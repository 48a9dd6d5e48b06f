/*
 * Reference-business exception for a missing required reference, thrown with either a caller label
 * or the default key.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class MandatoryReferenceException extends ReferenceBusinessException {
	public static final String DEFAULT_MESSAGE = "exception.business.reference.mandatory";

	public MandatoryReferenceException(final TranslatableLabel message) {
		super(message);
	}

	/**
	 * Supplies DEFAULT_MESSAGE as the label key.
	 */
	public MandatoryReferenceException() {
		this(new TranslatableLabel(DEFAULT_MESSAGE));
	}
}
