/*
 * Final step of the fluent chain, producing the sorted domain objects.
 */
package com.dradenor.suite.kernel.workflow.util.comparator;

import com.dradenor.suite.kernel.domain.IDomainObject;

import java.util.List;

public interface SortableCollectionBuilder {

    List<? extends IDomainObject> build();
}
