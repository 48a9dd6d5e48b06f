/*
 * Boundary between runtime fork objects and stored entities; the shown implementation maps no
 * value to null and null back to NullValue.
 */
package com.dradenor.suite.forks.internal;

import com.dradenor.suite.forks.internal.domain.DomainForkAbstractValue;
import com.dradenor.suite.forks.internal.domain.DomainForkOperation;
import com.dradenor.suite.forks.obj.ForkDescription;
import com.dradenor.suite.forks.obj.Value;

/**
 * Converts fork descriptions and values to their stored domain form and back.
 */
public interface IForkDomainObjectConverter {

    DomainForkOperation convertOperation(ForkDescription forkDescription);

    DomainForkAbstractValue convertValue(Value value);

    Value convertDOValue(DomainForkAbstractValue value);
}
