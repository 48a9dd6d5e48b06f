/*
 * Strategy that receives a runtime exception together with the sub-tab group whose processing
 * raised it.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.processornotifier;

import com.dradenor.suite.view.model.components.subtab.ISubTabGroup;

public interface IExceptionExecutor {

    void executeException(RuntimeException ex, ISubTabGroup subTabGroup);

}
