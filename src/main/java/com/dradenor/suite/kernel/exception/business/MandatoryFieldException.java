/*
 * Validation exception for a missing mandatory field; it extends the common validation base rather
 * than the state base, so validation handlers catch it.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class MandatoryFieldException extends ValidationBusinessException {
	public static final String DEFAULT_MESSAGE = "exception.business.mandatory";

	public MandatoryFieldException(final TranslatableLabel message) {
		super(message);
	}

	/**
	 * Without a label, the generic DEFAULT_MESSAGE key is used, which names no particular field.
	 */
	public MandatoryFieldException() {
		this(new TranslatableLabel(DEFAULT_MESSAGE));
	}
}
