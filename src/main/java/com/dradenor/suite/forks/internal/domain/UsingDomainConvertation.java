/*
 * Contract for objects that turn themselves into a Value with the help of the
 * ForkDomainObjectConverter passed in.
 */
package com.dradenor.suite.forks.internal.domain;

import com.dradenor.suite.forks.internal.ForkDomainObjectConverter;
import com.dradenor.suite.forks.obj.Value;

public interface UsingDomainConvertation {

    Value convertValue(ForkDomainObjectConverter forkDomainObjectConverter);
}
