/*
 * Keeps boolean flags as rows in system_properties, keyed by property_key and stored as the text
 * "true" or "false". storeProperty inserts or overwrites a row, and readProperty turns a missing
 * row into false. The two key constants are the flags the start lifecycle decorator keeps, and the
 * setup validator reads the enabled key.
 */
package com.dradenor.suite.qlf.mini.state.util;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.jdbc.core.JdbcTemplate;

public class MiniQlfStateUtil {

    public static final String MINI_QLF_ENABLED_PROPERTY_KEY = "mini.qlf.enabled";
    public static final String MINI_QLF_INITIALIZED_PROPERTY_KEY = "mini.qlf.initialized";

    private JdbcTemplate template;

    /**
     * Counts rows for the key first, so the first store inserts and later stores overwrite.
     * Example: storing ("mini.qlf.enabled", true) into an empty table inserts the value "true".
     */
    public void storeProperty(String key, boolean value) {
        final int propertyCount = template.queryForInt(
                "select count(*) from system_properties where property_key=?", key);
        if (propertyCount == 0) {
            template.update(
                    "insert into system_properties (property_key, property_value) values (?, ?)",
                    key, String.valueOf(value));
        } else {
            template.update(
                    "update system_properties set property_value=? where property_key=?",
                    String.valueOf(value), key);
        }
    }

    public boolean readProperty(String key) {
        // When several rows share the key, the first value returned is used; only "true" in any
        // letter case parses to true, and any other text reads as false.
        final List<String> result = template.queryForList("select property_value from system_properties where property_key=?", String.class, key);
        if (result == null || result.isEmpty()) {
            return false;
        } else {
            return Boolean.parseBoolean(result.get(0));
        }
    }

    @Required
    public void setTemplate(JdbcTemplate template) {
        this.template = template;
    }
}
