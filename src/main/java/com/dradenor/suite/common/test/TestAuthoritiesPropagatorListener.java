/*
 * Around each test method, looks up an ITestAuthoritiesPropagator bean in the test's context,
 * calls propagate before the method and dispose after it. Contexts without such a bean run tests
 * unchanged.
 */
package com.dradenor.suite.common.test;

import org.springframework.beans.BeansException;
import org.springframework.test.context.TestContext;
import org.springframework.test.context.support.AbstractTestExecutionListener;

public class TestAuthoritiesPropagatorListener extends AbstractTestExecutionListener {

	/**
	 * Holds the bean found in beforeTestMethod so afterTestMethod can dispose the same instance.
	 */
	private ITestAuthoritiesPropagator testAuthoritiesPropagator;

	public TestAuthoritiesPropagatorListener() {
    }

	@Override
	public void beforeTestMethod(final TestContext testContext) throws Exception {
		// BeansException covers both a missing bean and several candidate beans, so either case
		// skips propagation.
		try {
			testAuthoritiesPropagator = testContext.getApplicationContext().getBean(
					ITestAuthoritiesPropagator.class);

			testAuthoritiesPropagator.propagate();
		} catch (BeansException e) {
			// just skip propagator in case it is not found in testContext
		}

		super.beforeTestMethod(testContext);
	}

	@Override
	public void afterTestMethod(final TestContext testContext) throws Exception {
		if (testAuthoritiesPropagator != null) {
			testAuthoritiesPropagator.dispose();
		}

		super.afterTestMethod(testContext);
	}
}
