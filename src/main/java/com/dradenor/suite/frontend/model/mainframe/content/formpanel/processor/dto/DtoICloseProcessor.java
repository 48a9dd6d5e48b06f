/*
 * Contract for closing an open DTO form panel; the boolean asks for a forced close, which the
 * shown implementation passes on to the panel's own close handling.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDtoDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorHandler;

public interface DtoICloseProcessor extends ProcessorHandler{
    
    <T extends IDtoDomainObjectFormPanel> void process(T openFormPanel, boolean forceclose);

}
