/*
 * Business exception for a user limitation on forks, built with one fixed translatable label key.
 */
package com.dradenor.suite.forks.internal.exception;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class ForkLimitationException extends BusinessException {

    /**
     * Takes no arguments, so every instance carries the same label key.
     */
    public ForkLimitationException() {
        super(new TranslatableLabel("export.using.forks.user.limitation"));
    }
}
