/*
 * Mutable holder for one generation outcome: the generated measure, a status and the runtime
 * exception that occurred, each written and read through plain accessors with no checks.
 */
package com.dradenor.suite.modules.meacontrolling.services.generation.impl;

import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.services.generation.DevGenerationResult;

public class DevGenerationResultImpl implements DevGenerationResult<MctMeasure> {

    private MctMeasure generated;
    private DevGenerationStatus status;
    /**
     * Stays null until setOriginalException is called, and nothing here ties it to the status
     * value.
     */
    private RuntimeException originalException;

    @Override
    public MctMeasure getGeneratedObject() {
        return generated;
    }

    @Override
    public void setGeneratedObject(MctMeasure generated) {
        this.generated = generated;
    }

    @Override
    public DevGenerationStatus getGenerationStatus() {
        return status;
    }

    @Override
    public void setGenerationStatus(DevGenerationStatus generationStatus) {
        this.status = generationStatus;
    }

    @Override
    public void setOriginalException(RuntimeException e) {
        originalException = e;
    }

    @Override
    public RuntimeException getOriginalException() {
        return originalException;
    }

}
