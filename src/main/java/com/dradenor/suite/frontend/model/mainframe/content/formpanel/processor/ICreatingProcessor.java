/*
 * Common parent of the init, open and copy processors here; its one method lets callers register a
 * listener over form panels.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.listener.IProcessorListener;

public interface ICreatingProcessor {

    void registerProcessorListener(IProcessorListener<? extends IDomainObjectFormPanel> listener);
}
