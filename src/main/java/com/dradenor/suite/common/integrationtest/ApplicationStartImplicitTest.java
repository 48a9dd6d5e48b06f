/*
 * Checks that an App injected through the SimpleTest base returns a non-null context from
 * getContext(false). Unlike the explicit start test, nothing is constructed by hand here.
 */
package com.dradenor.suite.common.integrationtest;

import com.dradenor.suite.common.App;
import com.dradenor.suite.common.test.SimpleTest;
import com.dradenor.suite.testcategories.Framework;

import org.junit.Assert;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.springframework.beans.factory.annotation.Autowired;

@Category(Framework.class)
public class ApplicationStartImplicitTest extends SimpleTest {

	@Autowired
	App app;

	@Test
	public void testStartSpring() {
		Assert.assertNotNull(app.getContext(false));
	}
}
