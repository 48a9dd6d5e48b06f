package com.dradenor.suite.view.wicket.behavior.tag.listener;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.AbstractBehavior;
import org.apache.wicket.markup.ComponentTag;

/**
 * Special type of behavior, which could be used for attaching {@link ComponentTag} listeners.
 */
public abstract class ComponentTagListener extends AbstractBehavior {
    
    /**
     * Method, which will be called each time component tag is processed.
     */
    @Override
    public abstract void onComponentTag(Component component, ComponentTag tag);
    
}
