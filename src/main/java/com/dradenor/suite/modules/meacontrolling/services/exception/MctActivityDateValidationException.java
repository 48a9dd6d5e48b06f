/*
 * Validation business exception for activity dates; its translatable message goes unchanged to the
 * parent class.
 */
package com.dradenor.suite.modules.meacontrolling.services.exception;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class MctActivityDateValidationException extends ValidationBusinessException {

    public MctActivityDateValidationException(TranslatableLabel message) {
        super(message);
    }

}
