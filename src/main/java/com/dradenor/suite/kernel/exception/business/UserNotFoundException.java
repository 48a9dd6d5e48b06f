/*
 * Business exception for a missing user that carries both a translatable label and a separate
 * internal message text.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class UserNotFoundException extends BusinessException {
    /**
     * Private, so code outside the class cannot reuse this key.
     */
    private static final String DEFAULT_MESSAGE = "exception.business.UserNotFoundException";

    /**
     * Passes the internal message through unchanged alongside the label.
     */
    public UserNotFoundException(final TranslatableLabel message, final String internalMessage) {
        super(message, internalMessage);
    }

    public UserNotFoundException(final String userName) {
        // Builds the internal text by concatenation, e.g. "admin" gives "User 'admin' not found",
        // and a null name gives "User 'null' not found".
        super(new TranslatableLabel(DEFAULT_MESSAGE), "User '" + userName + "' not found");
    }
}
