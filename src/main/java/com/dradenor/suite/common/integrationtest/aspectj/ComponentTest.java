/*
 * Compares two ways a Component gets its text: an autowired bean from the context, and an instance
 * created with new.
 */
package com.dradenor.suite.common.integrationtest.aspectj;

import com.dradenor.suite.common.test.SimpleTest;
import com.dradenor.suite.testcategories.Framework;

import org.junit.Assert;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.springframework.beans.factory.annotation.Autowired;

@Category(Framework.class)
public class ComponentTest extends SimpleTest {

    @Autowired
    Component componentStdInjected;

    Component componentAspectJInjected = new Component();

    @Test
    public void testStdInjection() {
        Assert.assertEquals("aaaa", componentStdInjected.getText());
    }

    @Test
    public void testAspectJInjection() {
        Assert.assertEquals("aaaa", componentAspectJInjected.getText());
    }
}
