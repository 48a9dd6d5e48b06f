/*
 * Contract for cancelling the running operation of a given DTO form panel.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDtoDomainObjectFormPanel;

public interface DtoICancelProcessor {

    <T extends IDtoDomainObjectFormPanel> void process(T formPanel);

}
