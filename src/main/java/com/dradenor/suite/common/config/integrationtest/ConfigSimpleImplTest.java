/*
 * Unit-tests the typed getters of ApplicationConfigurationProperties against a Properties object
 * filled before each test. It checks string, integer, double and boolean conversion, and the
 * exception for an absent key.
 */
package com.dradenor.suite.common.config.integrationtest;

import com.dradenor.suite.common.config.ApplicationConfiguration;
import com.dradenor.suite.common.config.ApplicationConfigurationProperties;
import com.dradenor.suite.common.config.ConfigKeyNotExist;
import com.dradenor.suite.testcategories.Unit;

import java.util.Properties;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;

@Category(Unit.class)
public class ConfigSimpleImplTest {

    ApplicationConfiguration applicationConfiguration;

    /**
     * JUnit 4 creates a fresh instance for each test method, so entries put here never carry over
     * between tests.
     */
    Properties testProperties = new Properties();

    @Before
    public void init() {
        testProperties.put("str-key", "str-val");
        // Stored as an Integer, not a String, so getInteger is expected to accept a non-string
        // value.
        testProperties.put("int-key", 1);
        testProperties.put("double-key", "0.1");

        // These three cover boolean parsing: "1" and mixed-case "TruE" are expected to read as
        // true, and any other text as false.
        testProperties.put("boolean-key-1", "1");
        testProperties.put("boolean-key-2", "TruE");
        testProperties.put("boolean-key-3", "dfdsf");

        testProperties.put("empty-key", "");

        applicationConfiguration = new ApplicationConfigurationProperties(testProperties);
    }

    @Test
    public void testStringValue() {
        Assert.assertEquals("str-val", applicationConfiguration.getString("str-key"));
    }

    @Test
    public void testIntegerValue() {
        Assert.assertEquals(new Integer(1), applicationConfiguration.getInteger("int-key"));
    }

    @Test
    public void testDoubleValue() {
        Assert.assertEquals(0.1, applicationConfiguration.getDouble("double-key"), 0.000001);
    }

    @Test
    public void testBooleanValue() {
        Assert.assertEquals(true, applicationConfiguration.getBoolean("boolean-key-1"));
        Assert.assertEquals(true, applicationConfiguration.getBoolean("boolean-key-2"));
        Assert.assertEquals(false, applicationConfiguration.getBoolean("boolean-key-3"));
    }

    /**
     * Passes only if getString throws ConfigKeyNotExist for a key that was never put into the
     * properties.
     */
    @Test(expected = ConfigKeyNotExist.class)
    public void testNotExist() {
        applicationConfiguration.getString("notExistKEy");
    }
}
