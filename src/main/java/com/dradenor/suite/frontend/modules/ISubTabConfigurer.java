/*
 * Configurer contract listing the sub-tab factories to ask for a class's sub-tab group.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.common.modules.IConfigurer;

import java.util.List;

public interface ISubTabConfigurer extends IConfigurer {

    public List<? extends ISubTabFactory> getSubTabFactories();
    
}
