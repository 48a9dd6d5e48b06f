/*
 * Shared path fragments, link relation names and the entity key for the open task REST resources,
 * kept together so routes and links stay consistent.
 */
package com.dradenor.suite.modules.restws.opentask.dto;

public class OpenTasksResourceConstants {

    public final static String OPENTASK_RESOURCE_ENTITY = "workflowTaskEntity";
    
    public final static String OPENTASKS_RESOURCE = "/opentasks";
    
    public final static String OPENTASKS_SEARCH_RESOURCE = "/opentasks/search";
    
    public final static String OPENTASK_BY_ID_RESOURCE_SHORT = "/opentasks/opentask";

    public static final String OPENTASK_REL_DL = "opentask-direct_link";
    
    public static final String OPENTASKS_SEARCH_REL = "opentasks-search";

}
