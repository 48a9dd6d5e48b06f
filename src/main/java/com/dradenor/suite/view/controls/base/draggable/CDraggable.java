package com.dradenor.suite.view.controls.base.draggable;

import java.io.Serializable;

/**
 * <p>
 * Default interface for draggable controls.
 * </p>
 */
public interface CDraggable extends Serializable {
    // nothing more to do
}
