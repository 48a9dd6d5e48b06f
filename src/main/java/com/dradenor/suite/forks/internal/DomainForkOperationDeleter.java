/*
 * Deletes a list of stored operations one by one inside a single transaction; the operation's
 * cascades take its steps and values along.
 */
package com.dradenor.suite.forks.internal;

import com.dradenor.suite.forks.internal.domain.DomainForkOperation;
import com.dradenor.suite.kernel.services.newapproach.impl.DODeleterImpl;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Deletes stored fork operations; their steps and values go with them.
 */
public class DomainForkOperationDeleter extends DODeleterImpl<DomainForkOperation> {

    public DomainForkOperationDeleter(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Transactional
    public void deleteAll(List<DomainForkOperation> operations) {
        // An empty list deletes nothing, and the list order is the deletion order.
        for (DomainForkOperation operation : operations) {
            delete(operation);
        }
    }
}
