/*
 * JAX-RS Application whose class list comes from the strategy returned by the injected
 * RestCompatibilityUtils. @Configurable lets Spring inject that dependency into instances created
 * by the JAX-RS runtime. The classes are collected once into a static set shared by every instance
 * and returned on later calls.
 */
package com.dradenor.suite.modules.restws.core;

import com.dradenor.suite.modules.restws.core.ext.RestCompatibilityUtils;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * This class is base for confuguring the rest web services. Using for application context to instantiate Spring Beans
 * 
 * @see javax.ws.rs.core.Application
 * 
 * 
 */
@Configurable
public class SLMRestWsApplication extends Application {
    /**
     * Static, so it is filled once for all instances and shared by them.
     */
    private static final Set<Class<?>> resourceClasses = new HashSet<>();

    @Autowired
    private RestCompatibilityUtils restCompatibilityUtils;

    /*
     * (non-Javadoc)
     * 
     * @see javax.ws.rs.core.Application#getClasses()
     */
    @Override
    public Set<Class<?>> getClasses() {
        synchronized (resourceClasses) {
            IRestApplicationInitializationStrategy restApplicationInitializationStrategy = restCompatibilityUtils
                    .getRestApplicationInitializationStrategy();
            // Fills the set only while it is empty and a strategy exists. With no strategy, an
            // empty set is returned and the fill is retried on the next call.
            if (CollectionUtils.isEmpty(resourceClasses) && restApplicationInitializationStrategy != null) {
                resourceClasses.addAll(restApplicationInitializationStrategy.getClasses());
            }
        }

        // Returns the shared mutable set itself, read outside the lock.
        return resourceClasses;
    }

}
