/*
 * Contract for an error entry that is linked to its owning import or export object and reports its
 * type and affected record number.
 */
package com.dradenor.suite.modules.impexp.imp.domain;

import com.dradenor.suite.kernel.domain.IDomainObject;

/**
 * Basis für alle ImpExpError's.
 */
public interface IImpExpError<ImpExp extends IImpExp> extends IDomainObject {
    public ImpExp getImpExpObj();

    public void setImpExpObj(ImpExp impExpObj);

    public ImpExpErrorType getErrorType();

    public Long getRecordNumber();
}
