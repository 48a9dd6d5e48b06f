package com.dradenor.suite.view.model.components.controlcontainer;

import java.io.Serializable;

/**
 * Interface for CControl container, which can be serialized.
 * The interface provides additional functionality for proper display changes in
 * corresponding control composition.
 */
public interface IControlContainer extends Serializable {

    /**
     * Method to determine that the object, which we are trying to save, has been changed.
     *
     * @return true in case of any relevant changes.
     */
    boolean isChanged();

    /**
     * Returns wrapped object behind this container.
     *
     * @return parent object of this container.
     */
    Object getParentObject();

}
