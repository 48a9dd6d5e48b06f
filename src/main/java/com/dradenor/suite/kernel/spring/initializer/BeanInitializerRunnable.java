/*
 * Runs one Initializable's init on an executor thread, adds any Throwable it throws to a list
 * shared with other runs, and counts down a shared latch so a waiting caller knows when every task
 * is over.
 */
package com.dradenor.suite.kernel.spring.initializer;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class BeanInitializerRunnable implements Runnable {

    private Initializable parallelInitializingBean;

    private List<Throwable> exceptionsQueue;

    private CountDownLatch initializationIsDone;

    public BeanInitializerRunnable(Initializable parallelInitializingBean,
                                   List<Throwable> exceptionsQueue,
                                   CountDownLatch initializationIsDone) {
        Preconditions.checkNotNull(parallelInitializingBean);
        Preconditions.checkNotNull(exceptionsQueue);
        Preconditions.checkNotNull(initializationIsDone);
        this.exceptionsQueue = exceptionsQueue;
        this.parallelInitializingBean = parallelInitializingBean;
        this.initializationIsDone = initializationIsDone;
    }

    @Override
    public void run() {
        try {
            parallelInitializingBean.init();
        } catch (Throwable t) {
            exceptionsQueue.add(t);
        } finally {
            // Counting down in finally means a bean whose init throws still releases its share of
            // the latch, so the waiting thread is not left blocked by it.
            initializationIsDone.countDown();
        }
    }
}
