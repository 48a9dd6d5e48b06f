package com.dradenor.suite.modules.dev.restws.dto;

/**
 * The Class ActionResourceConstants.
 */
public class ActionResourceConstants {

    // General Resource names
    /** The Constant ACTION_ENTITY. */
    public static final String ACTION_ENTITY = "mctMeasure";
    
    /** The Constant ACTIONS_RESOURCE. */
    public static final String ACTIONS_RESOURCE = "/actions";
    
    /** The Constant ACTIONS_SEARCH_RESOURCE. */
    public static final String ACTIONS_SEARCH_RESOURCE = ACTIONS_RESOURCE + "/search";
        
    /** The Constant ACTION_BY_ID_RESOURCE. */
    public static final String ACTION_BY_ID_RESOURCE = ACTIONS_RESOURCE + "/action";

    /** The Constant ACTION_BY_ID_RESOURCE_FULL. */
    public static final String ACTION_BY_ID_RESOURCE_FULL = ACTIONS_RESOURCE + "/action/{id}";
    
    /** The Constant ACTION_TEMPLATE_RESOURCE. */
    public static final String ACTION_TEMPLATE_RESOURCE = "/action_templates";
    
    /** The Constant ACTION_TEMPLATE_SEARCH_RESOURCE. */
    public static final String ACTION_TEMPLATE_SEARCH_RESOURCE = ACTION_TEMPLATE_RESOURCE + "/search";
    
    /** The Constant ACTION_TEMPLATE_BY_ID_SHORT_RESOURCE. */
    public static final String ACTION_TEMPLATE_BY_ID_SHORT_RESOURCE = ACTION_TEMPLATE_RESOURCE + "/template";
    
    /** The Constant ACTION_TEMPLATE_BY_ID_FULL_RESOURCE. */
    public static final String ACTION_TEMPLATE_BY_ID_FULL_RESOURCE = ACTION_TEMPLATE_RESOURCE + "/template/{id}";

    /** Action template relation. */
    public static final String ACTION_TEMPLATE_REL = "dev_template";
    
    /** Relation definitions. */
    public static final String ACTION_REL = "action";
    
    /** The Constant ACTION_REL_DL. */
    public static final String ACTION_REL_DL = "action-direct_link";
    
    /** The Constant TASKS_ACTIONS_REL. */
    public static final String TASKS_ACTIONS_REL = "tasks-actions";
    
    /** The Constant PROJECTS_ACTIONS_REL. */
    public static final String PROJECTS_ACTIONS_REL = "projects-actions";
    
    /** The Constant WORKPACKAGES_ACTIONS_REL. */
    public static final String WORKPACKAGES_ACTIONS_REL = "workpackages-actions";

    /** The Constant SUPPLIERS_ACTIONS_REL. */
    public static final String SUPPLIERS_ACTIONS_REL = "suppliers-actions";

    /** The Constant CATEGORIES_ACTIONS_REL. */
    public static final String CATEGORIES_ACTIONS_REL = "categories-actions";

    /** The Constant ORGANIZATIONS_ACTIONS_REL. */
    public static final String ORGANIZATIONS_ACTIONS_REL = "organizations-actions";

    /** The Constant REGIONS_ACTIONS_REL. */
    public static final String REGIONS_ACTIONS_REL = "regions-actions";
    
    /** The Constant COUNTRIES_ACTIONS_REL. */
    public static final String COUNTRIES_ACTIONS_REL = "countries-actions";
    
    /** The Constant STATES_ACTIONS_REL. */
    public static final String STATES_ACTIONS_REL = "states-actions";
    
    /** The Constant TASKS_ACTION_REL. */
    public static final String TASKS_ACTION_REL = "tasks-action";
    
    /** The Constant PROJECTS_ACTION_REL. */
    public static final String PROJECTS_ACTION_REL = "projects-action";
    
    /** The Constant WORKPACKAGES_ACTION_REL. */
    public static final String WORKPACKAGES_ACTION_REL = "workpackages-action";

    /** The Constant SUPPLIERS_ACTION_REL. */
    public static final String SUPPLIERS_ACTION_REL = "suppliers-action";

    /** The Constant CATEGORIES_ACTION_REL. */
    public static final String CATEGORIES_ACTION_REL = "categories-action";

    /** The Constant ORGANIZATIONS_ACTION_REL. */
    public static final String ORGANIZATIONS_ACTION_REL = "organizations-action";

    /** The Constant REGIONS_ACTION_REL. */
    public static final String REGIONS_ACTION_REL = "regions-action";
    
    /** The Constant COUNTRIES_ACTION_REL. */
    public static final String COUNTRIES_ACTION_REL = "countries-action";
    
    /** The Constant STATES_ACTION_REL. */
    public static final String STATES_ACTION_REL = "states-action";

}
