package com.dradenor.suite.kernel.workflow.domain;

/**
 * Enless statuses for 'incomplete' workflow objects
 */
public enum IncompleteWorkflowObjectStatus {

    /**
     * Workflow object which was stored despite that process manager can't find process instance for current domain
     * object
     */
    UNPROCESSED,

    /**
     * Workflow object related with this objects exists in database
     */
    PROCESSED
}
