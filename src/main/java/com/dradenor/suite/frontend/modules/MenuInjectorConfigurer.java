/*
 * Holds the list of injected menu item factories set from outside; the getter returns that list
 * itself, or null if never set.
 */
package com.dradenor.suite.frontend.modules;

import java.util.List;

public class MenuInjectorConfigurer implements IMenuInjectorConfigurer {
    
    private List<IInjectedMenuItemFactory> injectedMenuFactories;

    @Override
    public List<IInjectedMenuItemFactory> getInjectedMenuFactories() {
        return injectedMenuFactories;
    }

    public void setInjectedMenuFactories(List<IInjectedMenuItemFactory> injectedMenuFactories) {
        this.injectedMenuFactories = injectedMenuFactories;
    }
    
    
}
