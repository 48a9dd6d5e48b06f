/*
 * Holds one queued operation: its identity, the ordered step tasks to hand out, a lock and an
 * atomic status. Schedulers take the lock with tryLock before reading steps. next releases a task
 * only while the status is running, so an item that is unqueued, queued or stopped yields nothing.
 * Equality and hashing use the operation identity alone.
 */
package com.dradenor.suite.forks.internal.queue.impl;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.dradenor.suite.common.util.NotThreadSafeLazyCacheableGetter;
import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.internal.executor.ITask;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class QueueItem {

    private final Supplier<Iterator<ITask>> stepDescPeekingIterator;

    private final Identity operationIdentity;

    private final Lock lock;

    // 0 - queued, not started; 1 - stopped between steps; 2 - running; -1 - unqueued
    private AtomicInteger status;

    public QueueItem(final Identity operationIdentity, final List<ITask> tasks) {
        this.operationIdentity = operationIdentity;
        // hasNext and next both read through this getter, so stepping through the tasks relies on
        // it handing back the same iterator each time.
        stepDescPeekingIterator = new NotThreadSafeLazyCacheableGetter<Iterator<ITask>>(new Supplier<Iterator<ITask>>() {
            @Override
            public Iterator<ITask> get() {
                return tasks.iterator();
            }
        });
        lock = new ReentrantLock();
        status = new AtomicInteger(0);
    }

    public Optional<ITask> next() {
        if (status.intValue() == 2) {
            // Precondition: the caller has already checked hasNext, because the iterator is
            // advanced without a guard.
            return Optional.of(stepDescPeekingIterator.get().next());
        } else {
            return Optional.absent();
        }
    }

    public Identity getOperationIdentity() {
        return operationIdentity;
    }

    public boolean hasNext() {
        return stepDescPeekingIterator.get().hasNext();
    }

    public boolean tryLock() {
        return lock.tryLock();
    }

    public void unlock() {
        lock.unlock();
    }

    public boolean hasBeenStarted(){
        if(status.get() != 0){
            return true;
        }
        return false;
    }

    public boolean isRunning(){
        if(status.get() == 2){
            return true;
        }
        return false;
    }

    /**
     * Moves the item to running in two swaps, 0 to 1 and then 1 to 2, so both a fresh item and one
     * stopped between steps reach 2 and return true. From 2 or -1 both swaps fail and the method
     * returns false.
     */
    public boolean setRunning(){
        status.compareAndSet(0,1);
        return status.compareAndSet(1, 2);
    }

    public boolean setStopped(){
        return status.compareAndSet(2, 1);
    }

    /**
     * Unconditional, so it overrides any state; after this, next returns absent even if the item
     * is polled again.
     */
    public void setUnqueued(){
        status.set(-1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QueueItem queueItem = (QueueItem) o;

        return operationIdentity.equals(queueItem.operationIdentity);
    }

    @Override
    public int hashCode() {
        return operationIdentity.hashCode();
    }
}
