/*
 * Checks that two String beans, picked by qualifier, carry values from the default and the product
 * configuration. Passing both shows that each configuration layer is resolved into the test
 * context.
 */
package com.dradenor.suite.common.integrationtest;

import com.dradenor.suite.common.test.SimpleTest;
import com.dradenor.suite.testcategories.Framework;

import org.junit.Assert;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

@Category(Framework.class)
public class PropertyPlaceholderConfigurationTest extends SimpleTest {

    /**
     * Qualifier selects the bean by name, because several String beans would make autowiring by
     * type ambiguous.
     */
    @Autowired
    @Qualifier("defaultTestProperty")
    String defaultTestProperty;

    @Autowired
    @Qualifier("productTestProperty")
    String productTestProperty;

    @Test
    public void checkPropertyFormDefaultConfig() {
        Assert.assertEquals(defaultTestProperty, "value from DEFAULT config");
    }

    @Test
    public void checkPropertyFormProductConfig() {
        Assert.assertEquals(productTestProperty, "value from PRODUCT config");
    }
}
