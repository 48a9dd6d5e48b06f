/*
 * Resolves by class: each call has the context's bean factory create and autowire a new instance,
 * which is not registered as a bean in the context.
 */
package com.dradenor.suite.forks.internal.configuration.impl;

import com.dradenor.suite.forks.internal.configuration.IForkRef;
import com.dradenor.suite.forks.obj.IStepExecutorFactory;

import org.springframework.context.ApplicationContext;

/**
 * Executor factory given by its class; a new autowired instance is made for each resolve.
 */
public class ClassForkRef implements IForkRef {

    private static final long serialVersionUID = 1L;

    private final Class<? extends IStepExecutorFactory> factoryClass;

    public ClassForkRef(Class<? extends IStepExecutorFactory> factoryClass) {
        this.factoryClass = factoryClass;
    }

    @Override
    public IStepExecutorFactory resolveFactory(ApplicationContext applicationContext) {
        // Only the Class is held, so it must be loadable wherever the reference is read back.
        return applicationContext.getAutowireCapableBeanFactory().createBean(factoryClass);
    }
}
