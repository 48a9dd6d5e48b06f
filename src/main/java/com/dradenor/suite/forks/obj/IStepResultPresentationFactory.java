/*
 * Creates result container builders for steps and exposes a bean name set through BeanNameAware.
 */
package com.dradenor.suite.forks.obj;

import org.springframework.beans.factory.BeanNameAware;

public interface IStepResultPresentationFactory<T> extends BeanNameAware {

    String getBeanName();

    IResultControlContainerBuilder<T> createBuilder();

}
