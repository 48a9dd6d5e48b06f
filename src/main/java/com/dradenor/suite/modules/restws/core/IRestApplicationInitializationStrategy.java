package com.dradenor.suite.modules.restws.core;

import java.util.Set;

/**
 * Strategy which is used by client application to provide Jax-RS resources to the core application. Used by resource,
 * on {@link javax.ws.rs.core.Application} initialization.
 * 
 */

public interface IRestApplicationInitializationStrategy {

    /**
     * Gets Jax-Rs resources classes available in application.
     * 
     * @return Set of resources
     * @see javax.ws.rs.core.Application#getClasses()
     */
    public Set<Class<?>> getClasses();

    /**
     * {@link javax.ws.rs.core.Application#getSingletons()}
     * 
     * @return {@link javax.ws.rs.core.Application#getSingletons()}
     */
    Set<Object> getSingletons();

}
