/*
 * Builds a result container of type T for one stored fork step.
 */
package com.dradenor.suite.forks.obj;

import com.dradenor.suite.forks.internal.domain.DomainForkOperationStep;

public interface IResultControlContainerBuilder<T> {

    T buildResultControlContainer(DomainForkOperationStep step);

}
