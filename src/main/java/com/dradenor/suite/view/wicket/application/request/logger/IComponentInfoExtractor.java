package com.dradenor.suite.view.wicket.application.request.logger;

import java.io.Serializable;

import org.apache.wicket.Component;

/**
 * Implementors of the interface should retrieve information about component.
 * The data could be retrieved almost from anything in the component, internal state, model-state.
 */
public interface IComponentInfoExtractor extends Serializable {

    /**
     * Extracts information from {@link Component component}.
     * 
     * @param component
     * @return info about component.
     */
    ComponentInfo extract(Component component);
}
