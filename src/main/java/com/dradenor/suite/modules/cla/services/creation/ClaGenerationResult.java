/*
 * Mutable holder for a generation outcome: the generated object, a SUCCESS or FAIL status, and the
 * exception that caused a failure.
 */
package com.dradenor.suite.modules.cla.services.creation;

import com.dradenor.suite.kernel.domain.IDomainObject;

public interface ClaGenerationResult<C extends IDomainObject> {

    C getGeneratedObject();

    void setGeneratedObject(C generatedObject);

    ClaGenerationStatus getGenerationStatus();

    void setGenerationStatus(ClaGenerationStatus generationStatus);

    void setOriginalException(RuntimeException originalException);

    RuntimeException getOriginalException();

    enum ClaGenerationStatus {
        SUCCESS,
        FAIL;

    }
}
