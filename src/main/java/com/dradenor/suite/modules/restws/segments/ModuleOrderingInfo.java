/*
 * Plain bean pairing a segment module name with its map of orderBy keys; both are set through
 * setters and read back through getters.
 */
package com.dradenor.suite.modules.restws.segments;

import java.util.Map;

/**
 * Ordering keys a segment module offers: maps each orderBy key of a business rule to the entity
 * property ordered by. Defined as a bean per module.
 */
public class ModuleOrderingInfo {

    private String segmentModule;

    /**
     * Returned as given, not copied; a key missing from the map has no ordering property.
     */
    private Map<String, String> orderBy;

    public String getSegmentModule() {
        return segmentModule;
    }

    public void setSegmentModule(String segmentModule) {
        this.segmentModule = segmentModule;
    }

    public Map<String, String> getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(Map<String, String> orderBy) {
        this.orderBy = orderBy;
    }
}
