/*
 * Loads one stored operation and fills its steps before the read-only transaction ends, so callers
 * such as the form can read them afterwards.
 */
package com.dradenor.suite.forks.internal;

import com.dradenor.suite.forks.internal.domain.DomainForkOperation;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;

import org.springframework.transaction.annotation.Transactional;

/**
 * Loads a stored fork operation with its steps, which its form shows (the result of its step).
 */
public class DomainForkOperationLoader extends DOLoaderImpl<DomainForkOperation> {

    public DomainForkOperationLoader(Class<DomainForkOperation> domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional(readOnly = true)
    public DomainForkOperation load(Long id) {
        DomainForkOperation operation = super.load(id);
        // One-to-many collections load lazily by default, so without this the steps would first be
        // read outside the transaction.
        dao.initialize(operation.getSteps());
        return operation;
    }
}
