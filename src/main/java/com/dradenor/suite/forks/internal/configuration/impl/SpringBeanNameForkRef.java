/*
 * Resolves the factory by bean name on every call, so only the name is serialized and the factory
 * itself comes from the current context.
 */
package com.dradenor.suite.forks.internal.configuration.impl;

import com.dradenor.suite.forks.internal.configuration.IForkRef;
import com.dradenor.suite.forks.obj.IStepExecutorFactory;

import org.springframework.context.ApplicationContext;

/**
 * Executor factory given by its Spring bean name.
 */
public class SpringBeanNameForkRef implements IForkRef {

    private static final long serialVersionUID = 1L;

    private final String beanName;

    public SpringBeanNameForkRef(String beanName) {
        this.beanName = beanName;
    }

    @Override
    public IStepExecutorFactory resolveFactory(ApplicationContext applicationContext) {
        // Spring throws when no bean has this name or the bean is not an IStepExecutorFactory.
        return applicationContext.getBean(beanName, IStepExecutorFactory.class);
    }
}
