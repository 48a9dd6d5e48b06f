/*
 * Constant strings for the task REST resource: the entity name, the resource paths and the
 * relation names used for links.
 */
package com.dradenor.suite.modules.dev.restws.dto;

/**
 * Task Resource Constants
 */
public class TaskResourceConstants {

    public static final String TASK_ENTITY = "mctActivity";

    public static final String TASKS_RESOURCE = "/tasks";

    public static final String TASKS_SEARCH_RESOURCE = "/tasks/search";

    public static final String TASK_BY_ID_RESOURCE= "/tasks/task";

    /**
     * Same path as TASK_BY_ID_RESOURCE, with an {id} template variable appended.
     */
    public static final String TASK_BY_ID_RESOURCE_FULL= "/tasks/task/{id}";


    // LINK RELATIONS

    public static final String TASK_REL = "task";
    public static final String ACTIONS_TASKS_REL = "actions-tasks";
    public static final String ACTIONS_TASK_REL = "actions-task";

}
