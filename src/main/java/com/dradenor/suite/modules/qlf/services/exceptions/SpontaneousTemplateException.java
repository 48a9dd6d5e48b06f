/*
 * Reports an invalid spontaneous template as a validation business error, passing its translatable
 * label straight to the parent exception unchanged.
 */
package com.dradenor.suite.modules.qlf.services.exceptions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Business exception for wrong spontaneous template.
 */
public class SpontaneousTemplateException extends ValidationBusinessException {
    public SpontaneousTemplateException(final TranslatableLabel message) {
        super(message);
    }
}
