package com.dradenor.suite.view.model.components.controlcontainer;

import java.io.Serializable;

/**
 * Container holding a control class and its object.
 */
public interface IWicketControlContainer extends IControlContainer {

    /**
     * Raw Class, so no control type is enforced.
     */
    Class getClazz();

    Serializable getObject();

}
