/*
 * Concrete base for state-related business exceptions, also thrown directly, passing label and
 * optional cause to BusinessException.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Not abstract, so a plain instance can be thrown when no subclass fits.
 */
public class StateBusinessException extends BusinessException {
	public StateBusinessException(final TranslatableLabel message, final Throwable cause) {
		super(message, cause);
	}

	public StateBusinessException(final TranslatableLabel message) {
		super(message);
	}
}
