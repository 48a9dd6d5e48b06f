package com.dradenor.suite.modules.dev.restws.dto;

/**
 * The Class ProjectResourceConstants.
 */
public class ProjectResourceConstants {

    // General Resource names
    /** The Constant PROJECT_ENTITY. */
    public static final String PROJECT_ENTITY = "mctProject";
    
    /** The Constant PROJECTS_RESOURCE. */
    public static final String PROJECTS_RESOURCE = "/projects";
    
    /** The Constant PROJECTS_SEARCH_RESOURCE. */
    public static final String PROJECTS_SEARCH_RESOURCE = PROJECTS_RESOURCE + "/search";
    
    /** The Constant PROJECT_BY_ID_RESOURCE. */
    public static final String PROJECT_BY_ID_RESOURCE = PROJECTS_RESOURCE + "/project";
    
    /** The Constant PROJECT_BY_ID_RESOURCE_FULL. */
    public static final String PROJECT_BY_ID_RESOURCE_FULL = PROJECTS_RESOURCE + "/project/{id}";

    // Relation definitions
    /** The Constant PROJECT_REL. */
    public static final String PROJECT_REL = "project";
    
    /** The Constant PROJECT_REL_DL. */
    public static final String PROJECT_REL_DL = "project-direct_link";
    
    /** The Constant ACTIONS_PROJECTS_REL. */
    public static final String ACTIONS_PROJECTS_REL = "actions-projects";

    /** The Constant WORKPACKAGES_PROJECTS_REL. */
    public static final String WORKPACKAGES_PROJECTS_REL = "workpackages-projects";

    /** The Constant SUPPLIERS_PROJECTS_REL. */
    public static final String SUPPLIERS_PROJECTS_REL = "suppliers-projects";

    /** The Constant CATEGORIES_PROJECTS_REL. */
    public static final String CATEGORIES_PROJECTS_REL = "categories-projects";

    /** The Constant ORGANIZATIONS_PROJECTS_REL. */
    public static final String ORGANIZATIONS_PROJECTS_REL = "organizations-projects";

    /** The Constant REGIONS_PROJECTS_REL. */
    public static final String REGIONS_PROJECTS_REL = "regions-projects";
    
    /** The Constant COUNTRIES_PROJECTS_REL. */
    public static final String COUNTRIES_PROJECTS_REL = "countries-projects";
    
    /** The Constant STATES_PROJECTS_REL. */
    public static final String STATES_PROJECTS_REL = "states-projects";
    
    /** The Constant ACTIONS_PROJECT_REL. */
    public static final String ACTIONS_PROJECT_REL = "actions-project";
    
    /** The Constant WORKPACKAGES_PROJECT_REL. */
    public static final String WORKPACKAGES_PROJECT_REL = "workpackages-project";

    /** The Constant SUPPLIERS_PROJECT_REL. */
    public static final String SUPPLIERS_PROJECT_REL = "suppliers-project";

    /** The Constant CATEGORIES_PROJECT_REL. */
    public static final String CATEGORIES_PROJECT_REL = "categories-project";

    /** The Constant ORGANIZATIONS_PROJECT_REL. */
    public static final String ORGANIZATIONS_PROJECT_REL = "organizations-project";

    /** The Constant REGIONS_PROJECT_REL. */
    public static final String REGIONS_PROJECT_REL = "regions-project";
    
    /** The Constant COUNTRIES_PROJECT_REL. */
    public static final String COUNTRIES_PROJECT_REL = "countries-project";
    
    /** The Constant STATES_PROJECT_REL. */
    public static final String STATES_PROJECT_REL = "states-project";

}
