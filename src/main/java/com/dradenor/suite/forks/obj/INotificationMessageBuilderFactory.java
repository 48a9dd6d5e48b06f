/*
 * Creates notification message builders and exposes a bean name, receiving names through
 * BeanNameAware.
 */
package com.dradenor.suite.forks.obj;

import org.springframework.beans.factory.BeanNameAware;

public interface INotificationMessageBuilderFactory<T> extends BeanNameAware{

    INotificationMessageBuilder<T> createBuilder();

    String getBeanName();

}
