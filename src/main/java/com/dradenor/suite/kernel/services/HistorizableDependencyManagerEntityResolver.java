/*
 * For any IHistorizable it returns the historizable object pointer held in its history
 * description, so dependency checks run against that object instead of the input.
 */
package com.dradenor.suite.kernel.services;

import com.dradenor.suite.kernel.domain.IReferencable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;

public class HistorizableDependencyManagerEntityResolver implements DependencyManagerEntityResolver {

    @Override
    public Class getResolvedClass() {
        return IHistorizable.class;
    }

    @Override
    public IReferencable resolveEntity(IReferencable srcEntity) {
        return ((IHistorizable) srcEntity).getHistoryDescription().getHistorizableObjectPointer();
    }
}
