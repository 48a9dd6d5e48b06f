package com.dradenor.suite.common.test;

/**
 * Implementations are looked up by type in the test context; without one, propagation is skipped.
 */
public interface ITestAuthoritiesPropagator {
	/**
	 * This method should be called before test execution. The idea is that
	 * implementation will propagate fake authorities to application context.
	 */
	void propagate();

	/**
	 * This method should be called after test execution. If on propagate method
	 * implementation replaces original authorities in context, this method
	 * should restore them to context.
	 */
	void dispose();
}
