/*
 * Holds the outcome of generating one ClaClassification: the generated object, a status and a
 * runtime exception. Each is set and read through plain accessors with no checks, so a field stays
 * null until its setter is called.
 */
package com.dradenor.suite.modules.cla.services.creation.impl;

import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.services.creation.ClaGenerationResult;

public class ClaGenerationResultImpl implements ClaGenerationResult<ClaClassification>
{
    private ClaClassification generated;
    private ClaGenerationStatus status;
    /**
     * Stored as given so a caller can read it back later; it is not thrown here.
     */
    private RuntimeException originalException;

    public ClaGenerationResultImpl()
    {
    }

    @Override
    public ClaClassification getGeneratedObject()
    {
        return generated;
    }

    @Override
    public void setGeneratedObject(ClaClassification generated)
    {
        this.generated = generated;
    }

    @Override
    public ClaGenerationStatus getGenerationStatus()
    {
        return status;
    }

    @Override
    public void setGenerationStatus(ClaGenerationStatus generationStatus)
    {
        this.status = generationStatus;
    }

    @Override
    public void setOriginalException(RuntimeException e)
    {
        this.originalException = e;
    }

    @Override
    public RuntimeException getOriginalException()
    {
        return this.originalException;
    }

}
