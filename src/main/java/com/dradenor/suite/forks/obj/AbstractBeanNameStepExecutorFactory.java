/*
 * Joins AbstractBeanNameFactory with IStepExecutorFactory without adding any members of its own.
 */
package com.dradenor.suite.forks.obj;

public abstract class AbstractBeanNameStepExecutorFactory
        extends AbstractBeanNameFactory
        implements IStepExecutorFactory {
}
