/*
 * Reuses the setup of SpringJUnit4Test and overrides its start test so that it only checks that
 * App is injected. It also checks the internal version against an overridden value; the whole
 * class is ignored.
 */
package com.dradenor.suite.common.integrationtest.spring;

import com.dradenor.suite.common.App;
import com.dradenor.suite.common.config.ApplicationVersion;
import com.dradenor.suite.testcategories.Framework;

import org.junit.Assert;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.springframework.beans.factory.annotation.Autowired;

@Ignore ("incompatible with Aspectj Transactional support")
@Category(Framework.class)
public class SpringJUnit4InhiritanceTest extends SpringJUnit4Test {

	@Autowired
	App app;

	// This override drops the version check that the inherited test makes.
	@Override
	@Test
	public void testStartSpringContainer() {
		Assert.assertNotNull(app);
	}

	@Test
	public void testOveridingConfiguration() {

		Assert.assertNotNull(app);

		Assert.assertEquals(app.getVersion().getValue(ApplicationVersion.Parameter.INTERNAL), "ovverided-version");
	}
}
