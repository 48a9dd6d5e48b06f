/*
 * Entity name, path templates and link relation names for the requirements REST resource. The full
 * by-id path resolves to "/requirements/requirement/{id}".
 */
package com.dradenor.suite.modules.qlf.restws.constants;

public class RequirementResourceConstants {

    public static final String REQUIREMENT_ENTITY = "requirement";

    public static final String REQUIREMENT_RESOURCE = "/requirements";
    public static final String REQUIREMENT_SEARCH_RESOURCE = REQUIREMENT_RESOURCE + "/search";
    public static final String REQUIREMENT_BY_ID_RESOURCE_SHORT = REQUIREMENT_RESOURCE + "/requirement";
    /**
     * Unlike its short counterpart, this name has no BY_ID_RESOURCE part, so refer to it by this
     * exact name.
     */
    public static final String REQUIREMENT_ID_RESOURCE_FULL = REQUIREMENT_BY_ID_RESOURCE_SHORT + "/{id}";

    /**
     * Relation names for the whole collection and for its search, besides the single-item
     * relations below.
     */
    public static final String REQUIREMENT_ALL_REL = "requirements";
    public static final String REQUIREMENT_SEARCH_REL = "requirements-search";
    public static final String REQUIREMENT_REL = "requirement";
    public static final String REQUIREMENT_SELF_REL = "_self";
    public static final String REQUIREMENT_REL_DL = "requirement-direct_link";
    public static final String REQUIREMENT_APPROVALS_REL = "approvals-requirement";
}
