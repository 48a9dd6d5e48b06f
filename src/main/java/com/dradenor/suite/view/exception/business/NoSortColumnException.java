/*
 * Business exception with a fixed translatable message key and no arguments; ExceptionHandler
 * reports business exceptions to the user by their message rather than with a logged exception id.
 */
package com.dradenor.suite.view.exception.business;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Raised when grid settings have no sorting column.
 */
public class NoSortColumnException extends BusinessException {

    public NoSortColumnException() {
        super(new TranslatableLabel("exception.business.gridSettings.noSortColumn"));
    }
}
