/*
 * Configurer contract listing toolbar button factories, each asked to build a button for a class.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.common.modules.IConfigurer;

import java.util.List;

public interface IToolbarButtonConfigurer extends IConfigurer {

    public List<? extends IToolbarButtonFactory> getToolbarButtonFactories();
    
}
