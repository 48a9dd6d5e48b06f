/*
 * Configurer contract returning the control injectors registered under a given menu name.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.common.modules.IConfigurer;

import java.util.List;

public interface IControlInjectorConfigurer extends IConfigurer {
 
    public List<IControlInjector> getControlInjectors(String menuName);
    
}
