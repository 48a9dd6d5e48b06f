/*
 * Adds workflow-task lookup to bulk action services: given a task service and either a workflow
 * object or its id-class pair, it asks the workflow utility for the task matching that service's
 * facade and task name.
 */
package com.dradenor.suite.modules.ccc.services;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.IWorkflowUtil;
import com.dradenor.suite.kernel.workflow.services.ITaskService;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseBulkWorkflowActionServiceImpl<BO extends IDomainObject, BDTO extends IReference>
        extends BaseBulkActionServiceImpl<BO, BDTO> {

    @Autowired
    protected IWorkflowUtil workflowUtil;

    protected IWorkflowTask getWorkflowTask(ITaskService<? extends IWorkflowObject> taskService, IWorkflowObject workflowObject) {
        // Converts the object to its id and class pair and delegates to the other overload.
        return getWorkflowTask(taskService, workflowObject.toIdClassPair());
    }

    protected IWorkflowTask getWorkflowTask(ITaskService<? extends IWorkflowObject> taskService, IdClassPair workflowObject) {
        return workflowUtil.findWorkflowTask(taskService.getWorkflowFacadeService(), workflowObject, taskService.getTaskName());
    }
}
