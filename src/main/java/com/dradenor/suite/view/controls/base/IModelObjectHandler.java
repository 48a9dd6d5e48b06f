package com.dradenor.suite.view.controls.base;

import java.io.Serializable;

/**
 * <p>
 * Interface for component responsible for handling with its model object.
 * </p>
 */
public interface IModelObjectHandler extends Serializable {

    /**
     * Reports whether the model object changed since the last reset.
     */
    boolean isModelObjectChanged();

    /**
     * Clears the changed state reported by isModelObjectChanged.
     */
    void resetModelObjectChangedStatus();

}
