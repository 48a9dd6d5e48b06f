package com.dradenor.suite.kernel.workflow;

/**
 * Constants of workflow API.
 * 
 */
public final class WorkflowAPIConstants {
    /**
     * Name of the variable holding the result of a task.
     */
    public static final String TASK_RESULT_VARIABLE = "eResult";
}
