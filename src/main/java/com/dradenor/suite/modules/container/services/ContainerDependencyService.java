/*
 * Operator contract that, given the container classes in use, returns the dependency descriptions
 * for those classes.
 */
package com.dradenor.suite.modules.container.services;

import com.dradenor.suite.kernel.services.newapproach.IOperator;

import java.util.Collection;

public interface ContainerDependencyService extends IOperator {

    Collection<ContainerDependencyInfo> getContainerDependencyInfos(Collection<Class> supportContainer);
}
