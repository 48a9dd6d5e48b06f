/*
 * Configurer contract supplying the injected menu item factories that MenuConfigurersIterator
 * hands to processors.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.common.modules.IConfigurer;

import java.util.List;

public interface IMenuInjectorConfigurer extends IConfigurer {
    
    public List<? extends IInjectedMenuItemFactory> getInjectedMenuFactories();
}
