/*
 * Runs each submitted task on a newly started thread and returns at once.
 */
package com.dradenor.suite.common.threads;

public class TaskThreadExecutorImpl implements TaskThreadExecutor {

	@Override
	public void submit(Runnable task, String description) {
		
		new Thread(task).start();
	}

}
