/*
 * Same pattern as NoSortColumnException with its own message key; because the constructor takes no
 * arguments, every instance carries the same label.
 */
package com.dradenor.suite.view.exception.business;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Raised when grid settings name no (matching) visible grid column.
 */
public class NotGridColumnsException extends BusinessException {

    public NotGridColumnsException() {
        super(new TranslatableLabel("exception.business.gridSettings.noGridColumns"));
    }
}
