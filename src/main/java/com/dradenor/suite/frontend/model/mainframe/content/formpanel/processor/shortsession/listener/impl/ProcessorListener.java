/*
 * Gives empty bodies for both IProcessorListener callbacks, so a subclass overrides only the hook
 * it needs and leaves the other as a no-op.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.listener.impl;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.listener.IProcessorListener;

public abstract class ProcessorListener<T extends IDomainObjectFormPanel> implements IProcessorListener<T> {

    @Override
    public void onBeforeFormInstantiation(String processorName) {
    }

    @Override
    public void onAfterFormInstantiation(T formPanel) {
    }

}
