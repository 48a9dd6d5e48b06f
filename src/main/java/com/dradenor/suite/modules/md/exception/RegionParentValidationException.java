/*
 * Deprecated business exception for a failed region parent check. The no-argument form uses a
 * fixed translation key, while the other accepts any label.
 */
package com.dradenor.suite.modules.md.exception;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Exception for validation region schema.
 */
@Deprecated
public class RegionParentValidationException extends BusinessException {

    public RegionParentValidationException() {
        super(new TranslatableLabel("exception.business.region.parent.validation")); 
    }

    public RegionParentValidationException(TranslatableLabel message) {
        super(message);
    }
}
