/*
 * Contract for handing off a task, together with a description, to be run.
 */
package com.dradenor.suite.common.threads;

public interface TaskThreadExecutor {

	void submit(final Runnable task, final String description);

}
