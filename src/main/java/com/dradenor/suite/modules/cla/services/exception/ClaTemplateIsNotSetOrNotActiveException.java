/*
 * Validation business exception that only passes its translatable message to
 * ValidationBusinessException, adding no fields or behavior.
 */
package com.dradenor.suite.modules.cla.services.exception;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class ClaTemplateIsNotSetOrNotActiveException extends ValidationBusinessException
{
    public ClaTemplateIsNotSetOrNotActiveException(TranslatableLabel message)
    {
        super(message);
    }
}
