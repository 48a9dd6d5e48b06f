package com.dradenor.suite.view.model.components.controlcontainer;

import java.io.Serializable;

/**
 * Modifiable container holding a control class and its object.
 */
public interface IMWicketControlContainer extends IWicketControlContainer, IMControlContainer {

    /**
     * Returns the container so setters can be chained.
     */
    IMWicketControlContainer setClazz(final Class clazz);

    IMWicketControlContainer setObject(final Serializable object);

}
