/*
 * Holds the REST resource classes and singleton objects one configurer contributes, each starting
 * as an empty hash set. The setters replace a whole collection, and the getters hand back that
 * same collection rather than a copy, so callers see whatever a setter last installed.
 */
package com.dradenor.suite.modules.rest.common.impl;

import com.google.common.collect.Sets;
import com.dradenor.suite.modules.rest.common.IRestApplicationConfigurer;

import java.util.Collection;

/**
 * Implementation of {@link IRestApplicationConfigurer}
 *
 */
public class AbstractRestApplicationConfigurer implements IRestApplicationConfigurer {

    private Collection<Class<?>> classes = Sets.newHashSet();

    private Collection<Object> singletons = Sets.newHashSet();

    @Override
    public Collection<?> getSingletons() {
        return singletons;
    }

    @Override
    public Collection<? extends Class<?>> getClasses() {
        return classes;
    }

    public void setClasses(Collection<Class<?>> classes) {
        this.classes = classes;
    }

    public void setSingletons(Collection<Object> singletons) {
        this.singletons = singletons;
    }
}
