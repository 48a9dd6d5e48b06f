/*
 * Contract for saving a DTO form panel, generic so any IDtoDomainObjectFormPanel subtype can be
 * passed without a cast.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDtoDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorHandler;

public interface DtoISaveProcessor extends ProcessorHandler {

    <FP extends IDtoDomainObjectFormPanel> void process(FP formPanel);

}
