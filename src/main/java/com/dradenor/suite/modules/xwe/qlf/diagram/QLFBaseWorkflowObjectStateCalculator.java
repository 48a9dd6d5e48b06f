/*
 * Shared base for the QLF diagram state calculators: it resolves the QLF workflow facade through
 * an injected factory and answers whether a named task on a workflow object has passed its
 * deadline. isTaskOverdue fetches the object's deadline list, checkTaskDeadLine finds the first
 * matching entry for the task, and isOverdue compares that entry with the current time.
 */
package com.dradenor.suite.modules.xwe.qlf.diagram;

import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectStateCalculator;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public abstract class QLFBaseWorkflowObjectStateCalculator<T extends IWorkflowObject> implements
        IWorkflowObjectStateCalculator<T> {

    /**
     * Set by Spring injection, so isTaskOverdue works only once the bean has been wired.
     */
    @Autowired
    @Qualifier("workflowFacadeServiceFactory")
    private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

    public IWorkflowFacadeService getWorkflowFacadeService() {
        return workflowFacadeServiceFactory.getWorkflowFacadeService("QLF");
    }

    protected boolean isTaskOverdue(final String taskName, final T workflowObject) {
        // Deadlines are fetched from the facade again on every call; nothing is cached between
        // calls.
        final List<ITaskDeadLine> deadLines = getWorkflowFacadeService().getDeadLines(workflowObject.toIdClassPair());
        return checkTaskDeadLine(taskName, deadLines);
    }

    private boolean checkTaskDeadLine(String taskName, List<ITaskDeadLine> deadLines) {
        Date currentDate = new Date();
        for (ITaskDeadLine deadLine : deadLines) {
            // only the first deadline of the task is considered
            if (isSameTask(deadLine, taskName)) {
                return isOverdue(currentDate, deadLine);
            }
        }
        return false;
    }

    private boolean isOverdue(Date currentDate, ITaskDeadLine deadLine) {
        // A deadline equal to the current instant counts as overdue, because before is strict.
        if (currentDate.before(deadLine.getDeadLine())) {
            return false;
        }
        return true;
    }

    private boolean isSameTask(ITaskDeadLine deadLine, String taskName) {
        // Entries with a null deadline are skipped here, so the first entry for the task that has
        // a date decides the result.
        if (deadLine.getDeadLine() != null && deadLine.getTaskName().equals(taskName)) {
            return true;
        }
        return false;
    }
}
