package com.dradenor.suite.kernel.hibernate;

/**
 * Abstract transaction listener with empty implementation of methods {@link #afterTransactionCompletion(boolean)} and  {@link #beforeTransactionCompletion()}
 */
public abstract class TransactionListenerAdapter implements TransactionListener {

    /**
     * No-op defaults, so subclasses implement only the callbacks they need and must still supply
     * getOrder().
     */
    public void beforeTransactionCompletion() {
        // empty method
    }

    public void afterTransactionCompletion(boolean committed) {
        // empty method
    }

    public abstract int getOrder();
}
