/*
 * Serializable factory contract that builds the start-content component under a Wicket id chosen
 * by the caller.
 */
package com.dradenor.suite.view.wicket.components.factory;

import java.io.Serializable;

import org.apache.wicket.Component;

public interface IStructuralComponentsFactory extends Serializable {
    public Component createStartContentComponent(String wicketId);
}
