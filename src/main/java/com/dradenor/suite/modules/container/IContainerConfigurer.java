/*
 * Configurer that also supplies a map of container factories keyed by Class.
 */
package com.dradenor.suite.modules.container;

import com.dradenor.suite.common.modules.IConfigurer;

import java.util.Map;

public interface IContainerConfigurer extends IConfigurer{
    
    Map<Class,? extends IContainerFactory> getContainerClasses();
}
