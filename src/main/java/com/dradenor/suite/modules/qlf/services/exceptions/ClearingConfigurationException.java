/*
 * Reports an invalid clearing configuration as a validation business error whose only payload is a
 * translatable label handed to the parent exception.
 */
package com.dradenor.suite.modules.qlf.services.exceptions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Business exception for wrong clearing configuration.
 */
public class ClearingConfigurationException extends ValidationBusinessException {
    public ClearingConfigurationException(final TranslatableLabel message) {
        super(message);
    }
}
