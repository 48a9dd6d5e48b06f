/*
 * Declares one method that builds a WorkflowEvent from a workflow object and the open workflow
 * task it belongs to.
 */
package com.dradenor.suite.modules.workflow.frontend.model.components.subtab;

import com.dradenor.suite.kernel.notification.event.WorkflowEvent;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.task.IOpenWorkflowTask;

public interface INotificationEventFactory {

    WorkflowEvent produceEvent(final IWorkflowObject entity, final IOpenWorkflowTask context);

}
