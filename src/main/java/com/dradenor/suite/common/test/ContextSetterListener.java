/*
 * Publishes the current test's application context through CommonUtil's static setter before each
 * test method and clears it to null afterwards, so static lookups during a test see that test's
 * context and nothing carries over between tests.
 */
package com.dradenor.suite.common.test;

import com.dradenor.suite.common.util.CommonUtil;

import org.springframework.test.context.TestContext;
import org.springframework.test.context.support.AbstractTestExecutionListener;

public class ContextSetterListener extends AbstractTestExecutionListener {

	@Override
	public void beforeTestMethod(final TestContext testContext) throws Exception {
		CommonUtil.setApplicationContext(testContext.getApplicationContext());
	}

	@Override
	public void afterTestMethod(final TestContext testContext) throws Exception {
		CommonUtil.setApplicationContext(null);
	}

}
