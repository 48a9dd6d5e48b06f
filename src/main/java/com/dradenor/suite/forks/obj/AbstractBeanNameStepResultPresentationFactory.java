/*
 * Joins AbstractBeanNameFactory with IStepResultPresentationFactory without adding any members of
 * its own.
 */
package com.dradenor.suite.forks.obj;

public abstract class AbstractBeanNameStepResultPresentationFactory<T>
        extends AbstractBeanNameFactory
        implements IStepResultPresentationFactory<T> {
}
