/*
 * Fills the form reference of a wizard panel from its workflow task. At panel start a reference
 * that is already set is kept. Otherwise, if the task has a business process instance, that
 * instance's workflow object id and class are wrapped in an ObjectReference and handed to
 * onProcessorAction. A task without a process instance leaves the reference null.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.impl;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.AbstractWorkflowFormPanelPersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IFormPanelWorkflowWizardPersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.impl.WorkflowFormReference;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;

/**
 * Persistence handler of DTO workflow wizards: the form reference points at the workflow object.
 * When the panel is initialised with its task and no reference has been set by an open action,
 * the reference is taken from the object the task's process runs for.
 */
public class WorkflowWizardFormPanelPersistenceHandlerImpl extends AbstractWorkflowFormPanelPersistenceHandler
        implements IFormPanelWorkflowWizardPersistenceHandler<WorkflowFormReference> {

    @Override
    public void onPanelInitialization(IWorkflowTask workflowTask) {
        // Both checks are needed: without the null test on formReference, a reference set earlier
        // would be overwritten, and without the second test a task that has no process instance
        // would fail on the next line.
        if (formReference == null && workflowTask.getBusinessProcessInstance() != null) {
            IdClassPair workflowObject = workflowTask.getBusinessProcessInstance().getWorkflowIdClassPair();
            onProcessorAction(new ObjectReference(workflowObject.getId(), workflowObject.getClazz()));
        }
    }
}
