package com.dradenor.suite.modules.sti.domain.scorecard;

import java.io.Serializable;

/**
 * IPositionable interface.
 *
 */
public interface IPositionable extends Serializable {

    /**
     * Returns position.
     */
    Long getPosition();
}
