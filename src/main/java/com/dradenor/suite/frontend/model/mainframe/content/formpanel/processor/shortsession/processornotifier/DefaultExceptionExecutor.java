/*
 * Default exception strategy: it ignores the sub-tab group and rethrows the exception unchanged,
 * so the failure reaches the caller.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.processornotifier;

import com.dradenor.suite.view.model.components.subtab.ISubTabGroup;

public class DefaultExceptionExecutor implements IExceptionExecutor {

    @Override
    public void executeException(RuntimeException ex, ISubTabGroup subTabGroup) {
        throw ex;
    }

}
