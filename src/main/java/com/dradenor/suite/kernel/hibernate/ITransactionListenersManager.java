/*
 * Contract for adding, removing and checking TransactionListener instances, and for asking whether
 * a transaction is currently active.
 */
package com.dradenor.suite.kernel.hibernate;

public interface ITransactionListenersManager {

    void addListener(TransactionListener listener);

    void removeListener(TransactionListener listener);

    boolean hasListener(TransactionListener listener);

    boolean hasListeners();

    boolean isActualTransactionActive();
}
