/*
 * Declares lookups over workflow definitions. They tell whether a process is coordinable, resolve
 * its business process definition, list its available roles, and check task definitions and
 * whether a task's due date is mandatory. They also test a rating's workflow for a releaser role
 * and build reopen reasons for a task contribution.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.services.impl.task.WorkflowReopenWrapper;

import java.util.Set;

public interface WorkflowUtil {

    /**
     * Each of the three isCoordinable overloads accepts one way of naming a process: a workflow
     * object, a process name or a definition. getAvailableRoles is overloaded the same way.
     */
    boolean isCoordinable(IWorkflowObject workflowObject);

    boolean isCoordinable(String processName);

    boolean isCoordinable(IBusinessProcessDefinition businessProcess);

    IBusinessProcessDefinition getBusinessProcessDefinintion(String processName);

    IBusinessProcessDefinition getBusinessProcessDefinition(IWorkflowObject workflowObject);

    IWorkflowFacadeService getWorkflowFacadeService();

    Set<String> getAvailableRoles(String processName);

    Set<String> getAvailableRoles(IWorkflowObject workflowObject);

    Set<String> getAvailableRoles(IBusinessProcessDefinition businessProcess);

    /**
     * Both this check and getTaskDefinition identify a task by its ID within a given business
     * process definition.
     */
    boolean isTaskDueDateMandatory(IBusinessProcessDefinition bpd, String taskID);

    IWorkflowTaskDefinition getTaskDefinition(final IBusinessProcessDefinition bpd, final String taskID);

    boolean workflowHasReleaserRole(AbstractRating rating);

    WorkflowReopenWrapper getReopenReasonsForCurrentUsers(RatingHumanResponderContribution taskContribution);
}
