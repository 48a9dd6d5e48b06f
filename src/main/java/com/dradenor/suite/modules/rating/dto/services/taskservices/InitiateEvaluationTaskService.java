/*
 * Resolves which business process the initiate task belongs to and names that task. Given a
 * workflow object or its reference, it asks the workflow facade for the definitions available to
 * the referenced class and picks the one whose identity equals the EVA example workflow name. The
 * task name it reports is the same id that EVAExampleWorkflowProcess registers and starts.
 */
package com.dradenor.suite.modules.rating.dto.services.taskservices;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractMultiStepTaskService;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.dto.wf.EVAExampleWorkflowProcess;

/**
 * Task service for the initiate task of the EVA example workflow.
 */
public class InitiateEvaluationTaskService<R extends ObjectReference<Rating>>
        extends AbstractMultiStepTaskService {

    protected IBusinessProcessDefinition getBusinessProcessDefinition(IReference workflowObject) {
        Preconditions.checkNotNull(workflowObject);
        // A reference class that is not a workflow object type makes Guava throw
        // IllegalArgumentException, which is what lets the cast below go unchecked.
        Preconditions.checkArgument(IWorkflowObject.class.isAssignableFrom(workflowObject.getReferenceClass()));
        for (IBusinessProcessDefinition definition : getWorkflowFacadeService().
                getAvailableProcessDefinitions((Class<? extends IWorkflowObject>) workflowObject.getReferenceClass())) {
            if (EVAExampleWorkflowProcess.EVA_EXAMPLE_WF.equals(definition.getIdentity())) {
                return definition;
            }
        }
        // Reached when no definition carries the EVA identity, including when the facade returns
        // none at all.
        throw new BusinessException(new TranslatableLabel(
                "No business processes are defined for specified business entity [" + workflowObject.getReferenceClass() + "]"));
    }

    protected IBusinessProcessDefinition getBusinessProcessDefinition(IWorkflowObject workflowObject) {
        // The cast makes the call bind to the IReference overload instead of recursing here, so at
        // runtime the object must also be an IReference.
        return getBusinessProcessDefinition((IReference) workflowObject);
    }

    public String getTaskName() {
        return "Initiate_3";
    }
}
