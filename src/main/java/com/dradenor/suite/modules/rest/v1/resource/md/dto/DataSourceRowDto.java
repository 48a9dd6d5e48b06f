/*
 * Represents one data source row as a string-keyed map, with system fields under reserved keys and
 * column values under their column names. The typed setters write reserved keys with super.put.
 * The public put and putAll reject those keys with InappropriateUsageException, so only the
 * setters can fill them.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.dto;

import com.google.common.collect.Sets;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DataSourceRowDto extends HashMap<String, Object> {

    /**
     * These keys are written only by the typed setters, and the getters return null for any of
     * them not yet set.
     */
    private static final Set<String> RESERVED_KEYS = Sets.newHashSet("id", "satisfyFilter", "satisfyBusinessRule",
            "hasChildren", "parentId");
    private static final String INAPPROPRIATE_KEY_USAGE_MSG = "Inappropriate usage of `%s` key. It's reserved by system";

    public Long getId() {
        return (Long) get("id");
    }

    public void setId(Long id) {
        super.put("id", id);
    }

    public Boolean isSatisfyFilter() {
        return (Boolean) get("satisfyFilter");
    }

    public void setSatisfyFilter(Boolean satisfyFilter) {
        super.put("satisfyFilter", satisfyFilter);
    }

    public Boolean isSatisfyBusinessRule() {
        return (Boolean) get("satisfyBusinessRule");
    }

    public void setSatisfyBusinessRule(Boolean satisfyBusinessRule) {
        super.put("satisfyBusinessRule", satisfyBusinessRule);
    }

    public Boolean isHasChildren() {
        return (Boolean) get("hasChildren");
    }

    public void setHasChildren(Boolean hasChildren) {
        super.put("hasChildren", hasChildren);
    }

    public Long getParentId() {
        return (Long) get("parentId");
    }

    public void setParentId(Long parentId) {
        super.put("parentId", parentId);
    }

    /**
     * Throws for a reserved key, for example put("id", 5L); any other key is stored as in HashMap.
     */
    @Override
    public Object put(String key, Object value) {
        if (RESERVED_KEYS.contains(key)) {
            throw new InappropriateUsageException(new TranslatableLabel(
                    String.format(INAPPROPRIATE_KEY_USAGE_MSG, key), false));
        }
        return super.put(key, value);
    }

    /**
     * Every key is checked before anything is copied, so a map that holds even one reserved key
     * leaves this row unchanged.
     */
    @Override
    public void putAll(Map<? extends String, ?> m) {
        for (String key : m.keySet()) {
            if (RESERVED_KEYS.contains(key)) {
                throw new InappropriateUsageException(new TranslatableLabel(
                        String.format(INAPPROPRIATE_KEY_USAGE_MSG, key), false));
            }
        }
        super.putAll(m);
    }

}
