/*
 * Base Spring context test. It checks that App is injected and reports a non-null internal
 * version, and that the test-mode bean is true.
 */
package com.dradenor.suite.common.integrationtest.spring;

import com.dradenor.suite.common.App;
import com.dradenor.suite.common.config.ApplicationVersion;
import com.dradenor.suite.common.test.SimpleTest;
import com.dradenor.suite.testcategories.Framework;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.springframework.beans.factory.annotation.Autowired;

@Category(Framework.class)
public class SpringJUnit4Test extends SimpleTest {

	@Autowired
	App app;

	@Resource(name = "test-mode")
	Boolean testMode;

	@Test
	public void testStartSpringContainer() {

		// Spring's Assert fails with IllegalArgumentException, not with an AssertionError.
		org.springframework.util.Assert.notNull(app);

		org.springframework.util.Assert.notNull(app.getVersion().getValue(ApplicationVersion.Parameter.INTERNAL));
	}
	
	@Test
	public void testTestMode() {		
		org.junit.Assert.assertTrue(testMode);
	}	
}
