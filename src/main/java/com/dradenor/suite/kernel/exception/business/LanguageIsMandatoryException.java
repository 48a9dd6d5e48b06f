/*
 * State-business exception raised when a language value is required, usable with a custom label, a
 * label plus cause, or the default key.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class LanguageIsMandatoryException extends StateBusinessException {
	/**
	 * Translation key used by the no-argument constructor.
	 */
	public static final String DEFAULT_MESSAGE = "exception.business.language.mandatory";

	public LanguageIsMandatoryException(final TranslatableLabel message, final Throwable cause) {
		super(message, cause);
	}

	public LanguageIsMandatoryException(final TranslatableLabel message) {
		super(message);
	}

	/**
	 * Delegates to the label constructor, so any later change there also applies here.
	 */
	public LanguageIsMandatoryException() {
		this(new TranslatableLabel(DEFAULT_MESSAGE));
	}
}
