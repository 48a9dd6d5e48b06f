/*
 * Merges the classes and singletons of each IRestApplicationConfigurer of the configured type in
 * the App context into two sets. The sets are built lazily on the first call to either getter and
 * then cached, so configurers registered later are not seen. Both required setters must have run
 * before that first call, since population reads app and configurerClass.
 */
package com.dradenor.suite.modules.rest.common.impl;

import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.App;
import com.dradenor.suite.kernel.modules.ContextConfigurersIterator;
import com.dradenor.suite.kernel.modules.IConfigurerProcessor;
import com.dradenor.suite.modules.rest.common.IRestApplicationConfigurationProvider;
import com.dradenor.suite.modules.rest.common.IRestApplicationConfigurer;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * {@link IRestApplicationConfigurationProvider} implementation.
 *
 * Collects classes and singletons from the {@link IRestApplicationConfigurer} beans of the {@link App} context.
 *
 */
public class RestApplicationConfigurationProvider implements IRestApplicationConfigurationProvider {

    private App app;

    Class<IRestApplicationConfigurer> configurerClass;

    private Optional<Set<Class<?>>> classes = Optional.absent();
    private Optional<Set<Object>> singletons = Optional.absent();

    private void populateApplicationConfiguration() {
        // Hash sets merge entries that several configurers contribute, by equals and hashCode.
        final Set<Class<?>> classes = Sets.newHashSet();
        final Set<Object> singletons = Sets.newHashSet();
        // The iterator hands each configurer of type configurerClass in the app's context to the
        // processor, which adds its entries to both local sets.
        new ContextConfigurersIterator<IRestApplicationConfigurer>(app.getContext(), configurerClass).iterate(new IConfigurerProcessor<IRestApplicationConfigurer>() {
            @Override
            public void processConfigurer(IRestApplicationConfigurer restApplicationConfigurer) {
                classes.addAll(restApplicationConfigurer.getClasses());
                singletons.addAll(restApplicationConfigurer.getSingletons());
            }
        });
        // Both caches are set together, so one pass serves getSingletons and getClasses alike.
        this.classes = Optional.of(classes);
        this.singletons = Optional.of(singletons);
    }

    @Override
    public Set<Object> getSingletons() {
        if(!this.singletons.isPresent()) populateApplicationConfiguration();
        return this.singletons.get();
    }

    @Override
    public Set<Class<?>> getClasses() {
        if(!this.classes.isPresent()) populateApplicationConfiguration();
        return this.classes.get();
    }

    @Required
    public void setConfigurerClass(Class<IRestApplicationConfigurer> configurerClass) {
        this.configurerClass = configurerClass;
    }

    @Required
    public void setApp(App app) {
        this.app = app;
    }

}
