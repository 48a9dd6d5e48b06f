/*
 * Creates step executors and exposes a bean name received through BeanNameAware.
 */
package com.dradenor.suite.forks.obj;

import org.springframework.beans.factory.BeanNameAware;

public interface IStepExecutorFactory extends BeanNameAware {

    IStepExecutor createExecutor();

    String getBeanName();

}
