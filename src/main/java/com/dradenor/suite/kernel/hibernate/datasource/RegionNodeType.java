/*
 * Region node kinds: country, state, and new, top-level, country-assigned or state-assigned
 * regions, some with a PC variant.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

public enum RegionNodeType {
    COUNTRY,
    STATE,
    REGION_NEW,
    REGION_TOP_LEVEL,
    REGION_TOP_LEVEL_PC,
    REGION_ASSIGNED_TO_COUNTRY,
    REGION_ASSIGNED_TO_COUNTRY_WITH_PC,
    REGION_ASSIGNED_TO_STATE,
    REGION_ASSIGNED_TO_STATE_WITH_PC;
}
