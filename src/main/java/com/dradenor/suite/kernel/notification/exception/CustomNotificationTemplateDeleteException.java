/*
 * Business state exception raised when a custom notification template cannot be deleted; the
 * no-argument constructor falls back to a translatable label built from DEFAULT_MESSAGE.
 */
package com.dradenor.suite.kernel.notification.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;

/**
 * Exception throws when custom notification template can't be deleted.
 * 
 *
 */
public class CustomNotificationTemplateDeleteException extends StateBusinessException {

	public CustomNotificationTemplateDeleteException(TranslatableLabel message, Throwable cause) {
		super(message, cause);
	}

	public CustomNotificationTemplateDeleteException(TranslatableLabel message) {
		super(message);
	}

	/**
	 * Chains to the label-only constructor, so no cause is passed.
	 */
	public CustomNotificationTemplateDeleteException() {
		this(new TranslatableLabel(DEFAULT_MESSAGE));
	}

	/** Default exception message. */
	public static final String DEFAULT_MESSAGE = "exception.business.custom.notification.template.delete";
}
