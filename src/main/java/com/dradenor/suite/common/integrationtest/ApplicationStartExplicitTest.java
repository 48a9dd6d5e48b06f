/*
 * Checks that a directly constructed App starts its Spring context and closes it again, on a
 * separate thread. Any Throwable raised on that thread is stored and rethrown from the test method
 * so that JUnit reports it.
 */
package com.dradenor.suite.common.integrationtest;

import com.dradenor.suite.common.App;
import com.dradenor.suite.testcategories.Framework;

import org.junit.Assert;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.AbstractApplicationContext;

@Category(Framework.class)
public class ApplicationStartExplicitTest {

	class ThreadForSeparateSecurityContext extends Thread {
		public void run() {
			try {
				ApplicationContext appContext = (new App()).getContext();
				Assert.assertNotNull(appContext);
				((AbstractApplicationContext) appContext).close();
			} catch (Throwable t) {
				startupFailure = t;
			}
		}
	}

	/**
	 * Marked volatile so the test thread sees what the worker wrote; join also orders the write
	 * before the read.
	 */
	private volatile Throwable startupFailure;

	@Test
	public void testStartSpring() {
		Thread testThread = new Thread(new ThreadForSeparateSecurityContext());
		testThread.start();
		try {
			// Join blocks until the startup finishes. A failure inside the thread is recorded
			// there and rethrown here.
			testThread.join();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		Throwable failure = startupFailure;
		// Errors, including assertion failures, are rethrown unchanged; any other throwable is
		// wrapped in a RuntimeException.
		if (failure instanceof Error) {
			throw (Error) failure;
		}
		if (failure != null) {
			throw new RuntimeException(failure);
		}

	}
}
