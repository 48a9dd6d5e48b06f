package com.dradenor.suite.modules.meacontrolling.services.generation;

import com.dradenor.suite.kernel.domain.IDomainObject;

/**
 * The generation of object may end up with some errors. This operation will
 * try to create object as possible in all possible environments. But if any
 * error happens, it will be added to this result.
 */
public interface DevGenerationResult<C extends IDomainObject> {

    public C getGeneratedObject();

    public void setGeneratedObject(C anObject);

    public DevGenerationStatus getGenerationStatus();

    public void setGenerationStatus(DevGenerationStatus aStatus);

    /**
     * Keeps the exception that caused a failure, so callers can inspect it instead of having it
     * rethrown.
     */
    public void setOriginalException(RuntimeException ex);

    public RuntimeException getOriginalException();

    /**
     * Only two outcomes exist; a failure normally comes with an original exception.
     */
    public static enum DevGenerationStatus {
        SUCCESS,
        FAIL
    }

}
