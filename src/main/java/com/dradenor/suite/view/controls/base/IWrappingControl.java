package com.dradenor.suite.view.controls.base;

import java.io.Serializable;

import org.apache.wicket.Component;

/**
 * <p>
 * Identifier interface used for all controls wrapping a wicket component.
 * </p>
 */
public interface IWrappingControl extends Serializable {

    /**
     * The Wicket component this control delegates to.
     */
    Component getWrappedComponent();

}
