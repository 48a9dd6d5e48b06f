/*
 * Options on the fluent chain; after any option, only further options or build can follow.
 */
package com.dradenor.suite.kernel.workflow.util.comparator;

public interface SortableCollectionBuilderOptions extends SortableCollectionBuilder {

    SortableCollectionBuilderOptions withRemoveDuplicates();

    SortableCollectionBuilderOptions withReversalOrder();

    SortableCollectionBuilderOptions withMaxFirst(int position);
}
