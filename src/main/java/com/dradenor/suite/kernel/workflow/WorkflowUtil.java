/*
 * Looks up workflow tasks and their definitions for a workflow object through a caller-supplied
 * IWorkflowFacadeService, and keeps no state of its own. Both task lookups share findTask, which
 * resolves the object's business process instance and then its tasks by name. findWorkflowTask
 * turns an empty result into an exception, while findWorkflowTaskIfExist returns null. Definition
 * lookups read the object's runtime process definition instead and report every failure as null.
 */
package com.dradenor.suite.kernel.workflow;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.IllegalObjectStateException;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Service for workflow-related utilities.
 */
public class WorkflowUtil implements IWorkflowUtil {

    @Transactional(readOnly = true)
    @Override
    public IWorkflowTask findWorkflowTask(IWorkflowFacadeService workflowFacadeService, IdClassPair workflowObject,
            String taskName) {
        // Null here means the process exists but has no task of that name; a missing process or
        // duplicate tasks have already thrown inside findTask.
        IWorkflowTask workflowTask = findTask(workflowFacadeService, workflowObject, taskName);
        if (workflowTask == null) {
            throw new IllegalObjectStateException(new TranslatableLabel("Workflow task not found", false));
        }
        return workflowTask;
    }

    @Transactional(readOnly = true)
    @Override
    public IWorkflowTask findWorkflowTaskIfExist(IWorkflowFacadeService workflowFacadeService,
            IdClassPair workflowObject, String taskName) {
        // Only the no-match case yields null; a missing business process or several tasks with the
        // same name still throw.
        return findTask(workflowFacadeService, workflowObject, taskName);
    }

    @Override
    public IWorkflowTaskDefinition findWorkflowTaskDefinition(IWorkflowFacadeService workflowFacadeService,
                                                              IdClassPair workflowObject, String taskName) {
        // Missing inputs, including a blank name such as "  ", give null rather than an exception.
        if (workflowFacadeService == null || workflowObject == null || StringUtil.isNullOrBlank(taskName)) {
            return null;
        }
        IBusinessProcessDefinition runtimeProcessDefinitionForObject;
        try {
            runtimeProcessDefinitionForObject = workflowFacadeService.getRuntimeProcessDefinitionForObject(workflowObject);
        } catch (WorkflowException we) {
            return null;
        }
        List<IWorkflowTaskDefinition> workflowTasks = new ArrayList<>();
        // Human tasks are added before process options, so if both kinds share a name, the human
        // task definition is the one returned.
        workflowTasks.addAll(runtimeProcessDefinitionForObject.getHumanTaskDefinitions());
        workflowTasks.addAll(runtimeProcessDefinitionForObject.getProcessOptionDefinitions());

        for (IWorkflowTaskDefinition workflowTaskDefinition : workflowTasks) {
            if (workflowTaskDefinition.getTaskName().equals(taskName)) {
                return workflowTaskDefinition;
            }
        }
        return null;

    }

    @Override
    public IWorkflowTaskDefinition findWorkflowTaskDefinition(IWorkflowFacadeService facadeService, IWorkflowTask workflowTask) {
        if (facadeService == null || workflowTask == null) {
            return null;
        }
        // Delegates with the id-class pair of the task's own process instance, so the same null
        // rules apply.
        return findWorkflowTaskDefinition(facadeService,
                workflowTask.getBusinessProcessInstance().getWorkflowIdClassPair(),
                workflowTask.getTaskName());
    }

    private IWorkflowTask findTask(IWorkflowFacadeService workflowFacadeService, IdClassPair workflowObject,
            String taskName) {
        IBusinessProcessInstance businessProcessInstance = workflowFacadeService
                .getBusinessProcessInstance(workflowObject);
        if (businessProcessInstance == null) {
            throw new IllegalObjectStateException(new TranslatableLabel("Business process cannot be null", false));
        } else {
            Collection<? extends IWorkflowTask> tasks = workflowFacadeService.findWorkflowTasksByName(
                    businessProcessInstance, taskName);
            // Duplicates are treated as a broken object state rather than resolved by picking one.
            if (tasks.size() > 1) {
                throw new IllegalObjectStateException(new TranslatableLabel("More than 1 workflow task found", false));
            }
            return tasks.isEmpty() ? null : tasks.iterator().next();
        }
    }
}
