/*
 * Lets a value turn itself into its domain type DO by calling back into a
 * ForkDomainObjectConverter.
 */
package com.dradenor.suite.forks.obj.impl;

import com.dradenor.suite.forks.internal.ForkDomainObjectConverter;
import com.dradenor.suite.forks.internal.domain.DomainForkAbstractValue;

public interface UsingDomainConvertation<DO extends DomainForkAbstractValue> {

    DO convertValue(ForkDomainObjectConverter converter);
}
