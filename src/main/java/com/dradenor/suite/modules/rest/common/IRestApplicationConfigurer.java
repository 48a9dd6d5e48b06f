/*
 * Module contract that splits the REST contributions into ready instances and classes.
 */
package com.dradenor.suite.modules.rest.common;

import com.dradenor.suite.common.modules.IConfigurer;

import java.util.Collection;

/**
 * Module configurer contributing resource classes and singletons (resources, providers) to a REST
 * application.
 */
public interface IRestApplicationConfigurer extends IConfigurer {

    /**
     * Instances that are used as they are.
     */
    Collection<?> getSingletons();

    /**
     * Classes that the JAX-RS runtime instantiates itself.
     */
    Collection<? extends Class<?>> getClasses();
}
