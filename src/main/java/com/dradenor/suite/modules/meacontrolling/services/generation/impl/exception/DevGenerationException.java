/*
 * Business exception that wraps a failing cause under a fixed translatable label and keeps the
 * measure passed to it, so a handler can read that measure back through getGeneratedMeasure.
 */
package com.dradenor.suite.modules.meacontrolling.services.generation.impl.exception;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;

public class DevGenerationException extends BusinessException {
    private MctMeasure generatedMeasure;

    public DevGenerationException(Throwable e, MctMeasure measure) {
        super(new TranslatableLabel("generation failed"), e);
        this.generatedMeasure = measure;
    }

    public MctMeasure getGeneratedMeasure() {
        return generatedMeasure;
    }
}
