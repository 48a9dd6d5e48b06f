/*
 * Decides whether an account may take part in one fixed workflow task of a rating. The rating
 * passed to hasPermissionsTask is stored in a field that isAuthorizedFor then reads, so these two
 * steps must run in that order. workflowUtil and permissionService come in through setters and
 * must be set before any check.
 */
package com.dradenor.suite.modules.rating.services;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

public class AuthorizedForTaskServiceIml implements AuthorizedForTaskService {

    private WorkflowUtil workflowUtil;
    private PermissionService permissionService;

    private Rating rating;

    @Override
    public boolean hasPermissionsTask(final Rating rating, final Account account) {
        // A null rating fails with IllegalArgumentException.
        Preconditions.checkArgument(rating != null);
        this.rating = rating;

        boolean authorizedForTask = true;
        // A null account is treated as authorized.
        if (account != null) {
            authorizedForTask = isAuthorizedFor(account, "Respond_3");

        }
        return authorizedForTask;
    }

    private boolean isAuthorizedFor(Account account, String workflowTask) {
        boolean authorizedForTask = true;
        // Deleted accounts are refused without any workflow lookup.
        if (account.isDeleteFlag()) {
            authorizedForTask = false;
        } else {
            IBusinessProcessDefinition ratingWorkflowDefinition = workflowUtil.getBusinessProcessDefinintion(rating.getEvaluationTemplate().getType().getWorkflow());
            IWorkflowTaskDefinition workflowTaskDefinition = workflowUtil.getTaskDefinition(ratingWorkflowDefinition, workflowTask);
            // If the task is not defined in the rating's workflow, the result stays true.
            if (workflowTaskDefinition != null) {
                authorizedForTask = permissionService.isAuthorizedFor(account, PermissionLevel.PARTICIPATETASK, rating.toIdClassPair(), workflowTaskDefinition);
            }
        }
        return authorizedForTask;
    }

    public void setWorkflowUtil(WorkflowUtil workflowUtil) {
        this.workflowUtil = workflowUtil;
    }

    public void setPermissionService(PermissionService permissionService) {
        this.permissionService = permissionService;
    }
}
