/*
 * Lists workflow identities, either all of them or those for one workflow name; WORKFLOW_PREFIX is
 * a shared string prefix.
 */
package com.dradenor.suite.modules.rating.services;

import java.util.List;

public interface EvaWorkflowService {

    public static final String WORKFLOW_PREFIX = "workflow.process.";

    public List<String> getWorkflowIdentityList();

    public List<String> getWorkflowIdentityList(final String workflowName);

}
