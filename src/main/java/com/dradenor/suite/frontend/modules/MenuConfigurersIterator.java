/*
 * Passes each menu configurer and menu injector configurer that Spring injects, in list order, to
 * a caller-supplied processor.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.kernel.modules.IConfigurerProcessor;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class MenuConfigurersIterator {
    
    @Autowired
    private List<IMenuConfigurer> menuConfigurers;
    
    /**
     * Optional, so it stays null when no injector configurer beans exist;
     * iterateInjectorConfigurers therefore checks for empty first.
     */
    @Autowired(required = false)
    private List<IMenuInjectorConfigurer> menuInjectorConfigurers;

    
    public void iterateConfigurers(IConfigurerProcessor<IMenuConfigurer> sp) {
        for (IMenuConfigurer menuConfigurer : menuConfigurers) {
            sp.processConfigurer(menuConfigurer);
        }
    }
    
    public void iterateInjectorConfigurers(IConfigurerProcessor<IMenuInjectorConfigurer> sp) {
        if (CollectionUtils.isEmpty(menuInjectorConfigurers)) return;
        for (IMenuInjectorConfigurer configurer : menuInjectorConfigurers) {
            sp.processConfigurer(configurer);
        }
        
    }



}
