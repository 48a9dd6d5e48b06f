/*
 * Reports an invalid workflow object configuration as a validation business error, passing its
 * translatable label straight to the parent exception unchanged.
 */
package com.dradenor.suite.modules.qlf.services.exceptions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Business exception for wrong workflow object configuration.
 */
public class WorkflowObjectConfigurationException extends ValidationBusinessException {
    public WorkflowObjectConfigurationException(final TranslatableLabel message) {
        super(message);
    }
}
