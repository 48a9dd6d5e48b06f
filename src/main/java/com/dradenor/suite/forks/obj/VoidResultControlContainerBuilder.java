/*
 * Result container builder for steps with no result view: it returns null for every step passed
 * in.
 */
package com.dradenor.suite.forks.obj;

import com.dradenor.suite.forks.internal.domain.DomainForkOperationStep;

public class VoidResultControlContainerBuilder<T> implements IResultControlContainerBuilder<Void> {


    @Override
    public Void buildResultControlContainer(DomainForkOperationStep step) {
        return null;
    }
}
