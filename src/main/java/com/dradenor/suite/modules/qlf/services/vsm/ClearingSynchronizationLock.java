/*
 * Provides one static reentrant lock that callers share for mutual exclusion.
 */
package com.dradenor.suite.modules.qlf.services.vsm;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ClearingSynchronizationLock {
    
    public final static Lock lock = new ReentrantLock();

}
