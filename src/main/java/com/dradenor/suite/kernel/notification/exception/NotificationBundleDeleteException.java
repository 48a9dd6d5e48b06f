/*
 * Business state exception raised when a notification bundle cannot be deleted; the no-argument
 * constructor wraps DEFAULT_MESSAGE in a translatable label.
 */
package com.dradenor.suite.kernel.notification.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;

/**
 * Exception throws when notification bundle can't be deleted.
 * 
 *
 */
public class NotificationBundleDeleteException extends StateBusinessException {

	public NotificationBundleDeleteException(TranslatableLabel message, Throwable cause) {
		super(message, cause);
	}

	public NotificationBundleDeleteException(TranslatableLabel message) {
		super(message);
	}

	/**
	 * Delegates to the single-argument constructor, passing no cause.
	 */
	public NotificationBundleDeleteException() {
		this(new TranslatableLabel(DEFAULT_MESSAGE));
	}

	/** Default exception message. */
	public static final String DEFAULT_MESSAGE = "exception.business.notification.bundle.delete";
}
