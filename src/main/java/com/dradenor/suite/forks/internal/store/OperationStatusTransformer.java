package com.dradenor.suite.forks.internal.store;

import org.hibernate.transform.BasicTransformerAdapter;

/**
 * Transform OperationStatus detached criteria result to ForkOperationStatus object.
 * 
 */
class OperationStatusTransformer extends BasicTransformerAdapter {

    /**
     * Rows are built through the parent store so its converter can turn the stored in value into
     * an API value.
     */
    final HibernateForkStore forkStore;

    /**
     * 
     * @param forkStore
     *        - parent HibernateForkStore
     */
    OperationStatusTransformer(final HibernateForkStore forkStore) {
        this.forkStore = forkStore;
    }

    /**
     * Transform result object to ForkOperationStatus object.
     */
    @Override
    public Object transformTuple(final Object[] tuple, final String[] aliases) {
        // Aliases are ignored, so mapping depends only on tuple position.
        return this.forkStore.buildForkOperationStatus(tuple);
    }

}
