/*
 * Defines the entity name, resource paths and relation names for action types; the search and
 * by-id paths are built by appending to the base types path.
 */
package com.dradenor.suite.modules.dev.restws.dto;

public class ActionTypeResourceConstants {
    
 // General Resource names
    public static final String ACTION_TYPE_ENTITY = "mctType";
    public static final String ACTION_TYPES_RESOURCE = "/dev_types";
    public static final String ACTION_TYPES_SEARCH_RESOURCE = ACTION_TYPES_RESOURCE + "/search";
    /**
     * The by-id path without an id; the FULL variant adds a path template, giving
     * /dev_types/type/{id}.
     */
    public static final String ACTION_TYPE_BY_ID_RESOURCE = ACTION_TYPES_RESOURCE + "/type";
    public static final String ACTION_TYPE_BY_ID_RESOURCE_FULL = ACTION_TYPES_RESOURCE + "/type/{id}";

    // Relation definitions
    public static final String ACTION_TYPE_REL = "dev_type";
    /**
     * Relation names take the form other-resource-dev_type, and only actions has both a plural and
     * a singular form.
     */
    public static final String ACTIONS_ACTION_TYPES_REL = "actions-dev_types";
    public static final String ACTIONS_ACTION_TYPE_REL = "actions-dev_type";
    public static final String SUPPLIERS_ACTION_TYPE_REL = "suppliers-dev_type";
    public static final String CATEGORIES_ACTION_TYPE_REL = "categories-dev_type";
    public static final String ORGANIZATIONS_ACTION_TYPE_REL = "organizations-dev_type";
    public static final String REGIONS_ACTION_TYPE_REL = "regions-dev_type";
    public static final String COUNTRIES_ACTION_TYPE_REL = "countries-dev_type";
    public static final String STATES_ACTION_TYPE_REL = "states-dev_type";

}
