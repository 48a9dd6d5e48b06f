/*
 * Reports an invalid scope definition as a validation business error, handing its translatable
 * label straight to the parent exception unchanged.
 */
package com.dradenor.suite.modules.qlf.services.exceptions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Business exception for wrong scope definition.
 */
public class ScopeDefinitionException extends ValidationBusinessException {
    public ScopeDefinitionException(final TranslatableLabel message) {
        super(message);
    }
}
