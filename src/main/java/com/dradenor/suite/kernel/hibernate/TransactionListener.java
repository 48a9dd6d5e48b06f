package com.dradenor.suite.kernel.hibernate;

/**
 * Listener of transaction
 */
public interface TransactionListener {

    /**
     * called before transaction is being commited or rolled back
     */
    void beforeTransactionCompletion();

    /**
     * Called after transaction is committed or rolled back
     *
     * @param committed true if committed, otherwise rolled back
     */
    void afterTransactionCompletion(boolean committed);

    /**
     * Should return the order of this transaction listener
     *
     * @return order
     */
    int getOrder();
}
