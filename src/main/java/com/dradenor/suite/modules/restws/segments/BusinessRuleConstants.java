/*
 * Collects the URL paths, link relation names and path-variable name used by the business-rule
 * REST resources.
 */
package com.dradenor.suite.modules.restws.segments;

public class BusinessRuleConstants {
    public static final String RULES_RESOURCE = "/rules";
    public static final String RULES_SEARCH_RESOURCE = "/rules/search";
    public static final String RULES_BY_ID_RESOURCE_SHORT = "/rules/rule";
    /**
     * The {resourceId} placeholder matches RULES_RESOURCE_ID, and the short path is this template
     * without that last segment.
     */
    public static final String RULE_BY_ID_RESOURCE_FULL = "/rules/rule/{resourceId}";
    public static final String RULES_SEARCH_REL = "rules-search";
    public static final String SEGMENT_RULES_REL = "segment-business_rule";
    public static final String SEGMENTS_RULES_REL = "segments-business_rules";
    public static final String RULE_REL = "rule";
    public static final String RULES_SELF_REL = "_self";
    public static final String RULES_ALL_REL = "rules";

    public static final String RULES_RESOURCE_ID = "resourceId";
}
