/*
 * Lists what RestApplicationServlet returns from its JAX-RS Application: ready singleton
 * instances, and classes for the runtime to instantiate.
 */
package com.dradenor.suite.modules.rest.common;

import java.util.Set;

/**
 * Supplies the resource classes and singletons of a REST application, as gathered from the
 * modules' {@link IRestApplicationConfigurer}s.
 */
public interface IRestApplicationConfigurationProvider {

    Set<Object> getSingletons();

    Set<Class<?>> getClasses();
}
