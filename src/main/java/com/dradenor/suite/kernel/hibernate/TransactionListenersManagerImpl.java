/*
 * Connects TransactionListener objects to Spring's thread-bound transaction synchronizations, so
 * that they receive the current transaction's completion callbacks. Each listener is wrapped in a
 * private bridge that forwards beforeCompletion, afterCompletion and getOrder to it. Listeners are
 * matched by reference identity of the wrapped delegate. addListener, removeListener, hasListeners
 * and hasListener throw a RuntimeException unless an actual transaction is active. The methods are
 * synchronized on this manager, but the synchronization list they read and rebuild belongs to the
 * calling thread.
 */
package com.dradenor.suite.kernel.hibernate;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.Ordered;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Implementation of {@link com.dradenor.suite.kernel.hibernate.ITransactionListenersManager}
 */
public class TransactionListenersManagerImpl implements ITransactionListenersManager {

    /**
     * Implementing Ordered lets Spring sort this bridge among the thread's other synchronizations
     * by the delegate's order.
     */
    private class TransactionListenerBridge extends TransactionSynchronizationAdapter implements Ordered {

        TransactionListener delegate;

        TransactionListenerBridge(TransactionListener delegate) {
            this.delegate = delegate;
        }

        public void beforeCompletion() {
            delegate.beforeTransactionCompletion();
        }

        public void afterCompletion(int status) {
            // Spring passes STATUS_COMMITTED, STATUS_ROLLED_BACK or STATUS_UNKNOWN, so an unknown
            // outcome is reported to the listener as false, the same as a rollback.
            delegate.afterTransactionCompletion(status == STATUS_COMMITTED);
        }

        public int getOrder() {
            return delegate.getOrder();
        }
    }

    protected transient Log logger = LogFactory.getLog(getClass());

    /**
     * Register new transaction listener in case if it is not already registered
     *
     * @param listener - transaction listener
     */
    public synchronized void addListener(TransactionListener listener) {
        if (!TransactionSynchronizationManager.isActualTransactionActive()) {
            throw new RuntimeException("Wrong usage: there is no active transaction to register listener");
        }
        // Spring returns a snapshot of the registered synchronizations, which removeListener
        // relies on to re-register entries after clearing.
        List<TransactionSynchronization> allExisting = TransactionSynchronizationManager.getSynchronizations();
        boolean has = false;
        for (TransactionSynchronization existing : allExisting) {
            // Uses == rather than equals, so two distinct but equal listener instances can both be
            // registered; only the same instance twice is rejected.
            if (existing instanceof TransactionListenerBridge && ((TransactionListenerBridge) existing).delegate == listener) {
                has = true;
            }
        }
        if (has) {
            throw new RuntimeException("Wrong usage: unable to register duplicated listener");
        }
        TransactionSynchronizationManager.registerSynchronization(new TransactionListenerBridge(listener));
    }

    /**
     * Unregister the given transaction listener
     *
     * @param listener - transaction listener
     */
    public synchronized void removeListener(TransactionListener listener) {
        if (!TransactionSynchronizationManager.isActualTransactionActive()) {
            throw new RuntimeException("Wrong usage: there is no active transaction to unregister new listener");
        }
        List<TransactionSynchronization> allExisting = TransactionSynchronizationManager.getSynchronizations();
        boolean has = false;
        for (TransactionSynchronization existing : allExisting) {
            if (existing instanceof TransactionListenerBridge && ((TransactionListenerBridge) existing).delegate == listener) {
                has = true;
            }
        }
        if (!has) {
            // not registered
            return;
        }
        // there is no way to unregister a single synchronization, so re-register all except the removed listener
        TransactionSynchronizationManager.clearSynchronization();
        TransactionSynchronizationManager.initSynchronization();
        // Walks the snapshot taken before clearing and re-registers every non-bridge
        // synchronization and every bridge whose delegate is not the removed listener.
        for (TransactionSynchronization existing : allExisting) {
            if (existing instanceof TransactionListenerBridge) {
                if (((TransactionListenerBridge) existing).delegate != listener) {
                    TransactionSynchronizationManager.registerSynchronization(existing);
                }
            } else {
                TransactionSynchronizationManager.registerSynchronization(existing);
            }
        }
    }

    /**
     * Checks this transaction has any listeners
     *
     * @return true if transaction has any listeners, otherwise false
     */
    public synchronized boolean hasListeners() {
        if (!TransactionSynchronizationManager.isActualTransactionActive()) {
            throw new RuntimeException("Wrong usage: there is no active transaction to work with listeners");
        }
        int qty = 0;
        List<TransactionSynchronization> syncs = TransactionSynchronizationManager.getSynchronizations();
        // CollectionUtils.isEmpty treats both null and an empty list as empty.
        if (!CollectionUtils.isEmpty(syncs)) {
            for (TransactionSynchronization sync : syncs) {
                if (sync instanceof TransactionListenerBridge) {
                    qty++;
                }
            }
        }
        // Any single bridge makes this true, while synchronizations registered by other code are
        // ignored.
        if (qty > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized boolean hasListener(TransactionListener listener) {
        if (!TransactionSynchronizationManager.isActualTransactionActive()) {
            throw new RuntimeException("Wrong usage: there is no active transaction to work with listeners");
        }
        List<TransactionSynchronization> syncs = TransactionSynchronizationManager.getSynchronizations();
        if (!CollectionUtils.isEmpty(syncs)) {
            for (TransactionSynchronization sync : syncs) {
                if (sync instanceof TransactionListenerBridge && ((TransactionListenerBridge) sync).delegate == listener) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike the other methods this does not throw, so callers can check it before using them.
     */
    public synchronized boolean isActualTransactionActive() {
        return TransactionSynchronizationManager.isActualTransactionActive();
    }
}
