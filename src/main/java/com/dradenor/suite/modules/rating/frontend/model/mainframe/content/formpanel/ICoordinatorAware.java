package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.modules.rating.services.processor.ICoordinatorProcessor;

/**
 * Provides access to an {@link ICoordinatorProcessor}.
 *
 *
 */
public interface ICoordinatorAware
{
    /* methods */

    /**
     * Gets the coordinator processor.
     *
     * @return the coordinator processor
     */
    public ICoordinatorProcessor getCoordinatorProcessor ();
}
