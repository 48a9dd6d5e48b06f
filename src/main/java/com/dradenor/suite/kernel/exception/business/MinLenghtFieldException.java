/*
 * Validation exception for a field shorter than its minimum length, mirroring the maximum-length
 * variant with its own DEFAULT_MESSAGE key.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class MinLenghtFieldException extends ValidationBusinessException {
	public static final String DEFAULT_MESSAGE = "exception.business.minLength";

	public MinLenghtFieldException(final TranslatableLabel message) {
		super(message);
	}

	public MinLenghtFieldException() {
		this(new TranslatableLabel(DEFAULT_MESSAGE));
	}
}
