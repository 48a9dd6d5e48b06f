/*
 * Constant strings for the workpackage REST resource: the entity name, the collection, search and
 * by-id paths, and the relation names used for links.
 */
package com.dradenor.suite.modules.dev.restws.dto;

/**
 * Workpackage Resource Constants
 */
public class WorkpackageResourceConstants {

    public static final String WORKPACKAGE_ENTITY = "mctMilestone";

    public static final String WORKPACKAGES_RESOURCE = "/workpackages";

    public static final String WORKPACKAGES_SEARCH_RESOURCE = "/workpackages/search";

    public static final String WORKPACKAGE_BY_ID_RESOURCE= "/workpackages/workpackage";

    /**
     * Same path as WORKPACKAGE_BY_ID_RESOURCE, with an {id} template variable appended.
     */
    public static final String WORKPACKAGE_BY_ID_RESOURCE_FULL= "/workpackages/workpackage/{id}";


    // LINK RELATIONS
    public static final String WORKPACKAGE_REL = "workpackage";
    /**
     * Collection relations end in workpackages and single-item ones in workpackage, each under a
     * projects or actions prefix.
     */
    public static final String PROJECTS_WORKPACKAGES_REL = "projects-workpackages";
    public static final String ACTIONS_WORKPACKAGES_REL = "actions-workpackages";
    public static final String PROJECTS_WORKPACKAGE_REL = "projects-workpackage";
    public static final String ACTIONS_WORKPACKAGE_REL = "actions-workpackage";



}
