package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.modules.ccc.services.IBulkActionProcessor;

/**
 * A Box handler which executes a bulk action.
 */
public interface IBulkActionBoxPersistenceHandler<R extends IReference, DO extends IDomainObject> extends IBoxPersistenceHandler<R> {

    /**
     * Execute the bulk action at a time.
     */
    public void executeBulkAction();

    /**
     * Execute the bulk action in background.
     */
    public void executeBulkActionInBackground();

    /**
     * The processor must share this handler's domain object and reference types, so it receives
     * the same references the box produces.
     */
    public void setBulkActionProcessor(IBulkActionProcessor<DO, R> bulkActionProcessor);

}
