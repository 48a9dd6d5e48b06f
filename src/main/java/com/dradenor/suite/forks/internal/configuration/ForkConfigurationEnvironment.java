/*
 * Turns a stored step reference into an executor: the reference resolves its factory against the
 * Spring context injected here, and that factory creates the executor.
 */
package com.dradenor.suite.forks.internal.configuration;

import com.dradenor.suite.forks.obj.IStepExecutor;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Finds the executor of a step from its reference, through the application context.
 */
public class ForkConfigurationEnvironment implements ApplicationContextAware {

    private ApplicationContext applicationContext;

    public IStepExecutor getExecutorFrom(IForkRef forkRef) {
        // The factory is looked up again on every call; nothing is cached here.
        return forkRef.resolveFactory(applicationContext).createExecutor();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
