/*
 * Declares a listener with two callbacks, one taking a processor name and the other a form panel
 * of type T.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.listener;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;

public interface IProcessorListener<T extends IDomainObjectFormPanel> {

    void onBeforeFormInstantiation(String processorName);

    void onAfterFormInstantiation(T formPanel);

}
