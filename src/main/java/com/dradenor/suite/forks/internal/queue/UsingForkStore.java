/*
 * Lets a component receive the fork store it works against.
 */
package com.dradenor.suite.forks.internal.queue;

import com.dradenor.suite.forks.internal.IForkStore;

public interface UsingForkStore {

    void setForkStore(IForkStore forkStore);

}
