/*
 * Validation business exception for measure dates; its translatable message goes straight to the
 * parent class.
 */
package com.dradenor.suite.modules.meacontrolling.services.exception;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class MctMeasureDateValidationException extends ValidationBusinessException {

    public MctMeasureDateValidationException(TranslatableLabel message) {
        super(message);
    }

}
