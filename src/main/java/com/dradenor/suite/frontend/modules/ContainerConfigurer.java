/*
 * Holds a map from class to multi-select factory, set from outside and handed back unchanged.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.modules.container.IContainerConfigurer;
import com.dradenor.suite.modules.container.frontend.IMultiSelectFactory;

import java.util.Map;

public class ContainerConfigurer implements IContainerConfigurer {

    private Map<Class, IMultiSelectFactory> containerClasses;
    
    @Override
    public Map<Class, IMultiSelectFactory> getContainerClasses() {
        // Returns the stored map itself, or null if setContainerClasses was never called, so
        // callers must allow for null.
        return containerClasses;
    }

    public void setContainerClasses(Map<Class, IMultiSelectFactory> containerClasses) {
        this.containerClasses = containerClasses;
    }
}
