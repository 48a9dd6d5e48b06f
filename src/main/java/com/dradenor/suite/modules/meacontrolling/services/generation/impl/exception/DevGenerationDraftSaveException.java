/*
 * Business exception that wraps a failing cause under one fixed translatable label about a failed
 * draft save.
 */
package com.dradenor.suite.modules.meacontrolling.services.generation.impl.exception;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class DevGenerationDraftSaveException extends BusinessException {
    public DevGenerationDraftSaveException(Throwable e) {
        super(new TranslatableLabel("Error during draft save occurred"), e);
    }
}
