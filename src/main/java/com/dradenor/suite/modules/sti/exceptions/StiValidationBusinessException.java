package com.dradenor.suite.modules.sti.exceptions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/** Validation exception for handling STI specific errors. Provides access to error translation key. */
@SuppressWarnings({"serial"})
public class StiValidationBusinessException extends ValidationBusinessException {

    // Translation key for error.
    private String key;

    /**
     * Constructor for exception with TranslatableLabel.
     * 
     * @param message Translation label for error message.
     */
    public StiValidationBusinessException(final TranslatableLabel message) {
        super(message);
        // The key is kept from the label so callers can tell errors apart without translating the
        // message.
        key = message.getKey();
    }

    /** @return The translation key of the error. */
    public String getKey() {
        return key;
    }
}
