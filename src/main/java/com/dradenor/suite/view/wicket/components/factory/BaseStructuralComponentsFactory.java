/*
 * Default structural factory: the start-content slot gets a bare WComponent created with only the
 * requested Wicket id.
 */
package com.dradenor.suite.view.wicket.components.factory;

import com.dradenor.suite.view.wicket.components.common.WComponent;

import org.apache.wicket.Component;

public class BaseStructuralComponentsFactory implements IStructuralComponentsFactory {
    @Override
    public Component createStartContentComponent(final String wicketId) {
        return new WComponent(wicketId);
    }
}
