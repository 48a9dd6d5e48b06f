/*
 * Persists historized slices, first checking that the pointer's code is unique when the pointer
 * implements IUniqueCode, then running the inherited permission-aware validation.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.kernel.domain.IUniqueCode;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;

public class HistorizableBasicEntityPersisterImpl<H extends IHistorizable> extends PermissionableDOPersisterImpl<H> {

    public HistorizableBasicEntityPersisterImpl(Class domainObjectClass){
        super(domainObjectClass);
    }

    @Override
    protected void validateBeforePersist(H domainObject){
        if(domainObject.getHistoryDescription().getHistorizableObjectPointer() instanceof IUniqueCode){
            final IHistorizableObjectPointer historizableObjectPointer = domainObject.getHistoryDescription().getHistorizableObjectPointer();
            Class historizableObjectPointerClass = historizableObjectPointer.getClass();
            // The validator is built for the pointer's runtime class, so uniqueness is checked
            // among pointers of that class rather than among slices.
            final UniqueCodeValidatorImpl<IHistorizableObjectPointer> uniqueCodeValidator = new UniqueCodeValidatorImpl(historizableObjectPointerClass);
            uniqueCodeValidator.validate(historizableObjectPointer);
        }
        super.validateBeforePersist(domainObject);
    }
}
