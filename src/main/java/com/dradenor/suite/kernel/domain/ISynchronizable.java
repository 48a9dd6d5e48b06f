/*
 * Read and write access to an object's synchronization state.
 */
package com.dradenor.suite.kernel.domain;

public interface ISynchronizable {

	public void setSynchronizationState(SynchronizationState synchronizationState);

	public SynchronizationState getSynchronizationState();

}
