/*
 * Holds the toolbar button factories set from outside; the getter narrows the interface's wildcard
 * return type and returns the stored list, null if unset.
 */
package com.dradenor.suite.frontend.modules;

import java.util.List;

public class ToolbarButtonConfigurer implements IToolbarButtonConfigurer {
    
    private List<IToolbarButtonFactory> toolbarButtonFactories;

    @Override
    public List<IToolbarButtonFactory> getToolbarButtonFactories() {
        return toolbarButtonFactories;
    }

    public void setToolbarButtonFactories(List<IToolbarButtonFactory> toolbarButtonFactories) {
        this.toolbarButtonFactories = toolbarButtonFactories;
    }
}
