/*
 * Contract for opening a DTO form panel for an existing object identity and returning it typed as
 * the caller expects; the second overload also takes a tab position, showOnPos, to place the
 * panel.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDtoDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.IOpenObjectIdentity;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorHandler;

public interface DtoIOpenProcessor extends ProcessorHandler {
    
    <FP extends IDtoDomainObjectFormPanel> FP process(IOpenObjectIdentity objectRefId, String formPanelName);
    <FP extends IDtoDomainObjectFormPanel> FP process(IOpenObjectIdentity objectRefId, String formPanelName, int showOnPos);

}
