/*
 * Lets a form panel expose a classification DTO of a fixed type.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.modules.cla.dto.IClaDTO;

public interface IClaDTOForm<DTO extends IClaDTO> {
    public DTO getDTO();
}
