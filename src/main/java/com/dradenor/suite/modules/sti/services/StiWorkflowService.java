package com.dradenor.suite.modules.sti.services;

import java.util.List;

public interface StiWorkflowService {

    /**
     * Prefix for workflow process keys, for example "workflow.process." followed by a workflow
     * identity.
     */
    public static final String WORKFLOW_PREFIX = "workflow.process.";

    /**
     * Get all workflow identity list.
     *
     * @return
     */
    public List<String> getWorkflowIdentityList();

    /**
     * Get all workflow identity by filter.
     *
     * @param filter
     * @return
     */
    public List<String> getWorkflowIdentityList(String filter);
}
