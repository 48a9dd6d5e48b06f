/*
 * Declares a processor that runs one bulk action: it holds the set of domain objects to act on, a
 * transfer object describing the action, and the IBulkActionService that does the per-object work,
 * then reports the outcome as a BulkActionResult.
 */
package com.dradenor.suite.modules.ccc.services;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.modules.ccc.domain.BulkActionResult;

import java.util.Set;

public interface IBulkActionProcessor<BulkObject extends IDomainObject, BDTO extends IReference>
{
    Set<BulkObject> getBulkObjects();

    Integer getFinishedBulkObjectsCount();

    /**
     * Marked deprecated; setInitialObject is the other way to supply a starting point.
     */
    @Deprecated
    void setBulkObjects(Set<BulkObject> inputObjects);

    void setInitialObject(Object object);

    BDTO getBulkDTO();

    void setBulkDTO(BDTO bulkDTO);

    BulkActionResult process();

    void setBulkActionService(IBulkActionService service);

    IBulkActionService getBulkActionService();
}
