/*
 * Joins AbstractBeanNameFactory with INotificationMessageBuilderFactory, adding no members of its
 * own.
 */
package com.dradenor.suite.forks.obj;

public abstract class AbstractBeanNameNotificationMessageBuilderFactory<T>
        extends AbstractBeanNameFactory
        implements INotificationMessageBuilderFactory<T> {

}
