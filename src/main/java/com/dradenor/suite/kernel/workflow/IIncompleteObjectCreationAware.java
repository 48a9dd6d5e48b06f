/*
 * Gives read and write access to a single boolean flag on an object.
 */
package com.dradenor.suite.kernel.workflow;

public interface IIncompleteObjectCreationAware {
	public boolean isTransientFromRestWSAndNotProcessed();
	public void setTransientFromRestWSAndNotProcessed(boolean forWorkflow);
}
