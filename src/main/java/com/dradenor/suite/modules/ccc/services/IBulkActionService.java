/*
 * Defines the per-object steps of a bulk action: check the input set, build the objects to act on
 * from the transfer object, and process each one.
 */
package com.dradenor.suite.modules.ccc.services;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.transfer.object.IReference;

import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

public interface IBulkActionService<BulkObject extends IDomainObject, BDTO extends IReference>
{
    boolean validateInputObjects(Set<BulkObject> inputObjects);

    Set<BulkObject> prepareBulkObjects(BDTO bulkDTO);

    /**
     * When called through a Spring proxy, each call runs in a transaction, and by Spring's default
     * propagation it joins one the caller already holds.
     */
    @Transactional
    void processBulkObject(BulkObject bulkObject, BDTO bulkDTO);

    void setInitialObject(Object object, BDTO bulkDTO);
}
