/*
 * Exposes a two-level map of classes, keyed first and then second by class.
 */
package com.dradenor.suite.kernel.modules;

import com.dradenor.suite.common.modules.IConfigurer;

import java.util.Map;

public interface IServiceConfigurer extends IConfigurer{

    Map<Class, Map<Class, Class>> getServicesForDomainObjects();
}
