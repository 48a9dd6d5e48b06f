/*
 * Configurer contract bundling menu item factories with a name identifying the configurer.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.common.modules.IConfigurer;

import java.util.List;

public interface IMenuConfigurer extends IConfigurer {
    
    public List<? extends IMenuItemFactory> getMenuFactories();
    public String getConfigurerName();
}
