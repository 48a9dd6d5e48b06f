/*
 * Validation exception with a single label constructor, so every caller must choose the message
 * key.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Extends the common validation base, so validation-failure handlers catch it.
 */
public class ValidationFailureException extends ValidationBusinessException {

	public ValidationFailureException(final TranslatableLabel message) {
		super(message);
	}

}
