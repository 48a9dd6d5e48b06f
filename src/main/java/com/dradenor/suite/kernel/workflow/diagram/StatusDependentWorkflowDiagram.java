/*
 * Builds a diagram image stream for a workflow object's current state. It picks the facade service
 * by the object's class, loads the object's business process instance, and computes a state key
 * from that instance's calculator. It then reads the diagram configuration that the process's
 * chart location points to, takes that key's state configuration, and passes it with the language
 * code to the producer. All four collaborators come in through the constructor, and the class
 * keeps no other state.
 */
package com.dradenor.suite.kernel.workflow.diagram;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.kernel.workflow.diagram.configuration.DiagramConfiguration;
import com.dradenor.suite.kernel.workflow.diagram.configuration.DiagramWorkflowState;
import com.dradenor.suite.kernel.workflow.diagram.producer.StatusDependentDiagramProducer;
import com.dradenor.suite.kernel.workflow.diagram.services.BusinessProcessWorkflowDiagramResourceLocator;
import com.dradenor.suite.kernel.workflow.diagram.services.WorkflowDiagramHolder;
import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectState;
import com.dradenor.suite.kernel.workflow.exception.WorkflowProcessNotFoundException;

import java.io.InputStream;

/**
 * Create status dependent workflow diagram
 *
 */
public class StatusDependentWorkflowDiagram {
    private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;
    private StatusDependentDiagramProducer statusDependentDiagramProducer;
    private WorkflowDiagramHolder diagramHolder;
    private BusinessProcessWorkflowDiagramResourceLocator workflowDiagramResourceLocator;


    /**
     * Stores the collaborators as given without null checks, so a missing one only fails when
     * create is called.
     */
    public StatusDependentWorkflowDiagram(WorkflowFacadeServiceFactory workflowFacadeServiceFactory,
                                          StatusDependentDiagramProducer statusDependentDiagramProducer, WorkflowDiagramHolder diagramHolder,
                                          BusinessProcessWorkflowDiagramResourceLocator workflowDiagramResourceLocator) {
        this.workflowFacadeServiceFactory = workflowFacadeServiceFactory;
        this.statusDependentDiagramProducer = statusDependentDiagramProducer;
        this.diagramHolder = diagramHolder;
        this.workflowDiagramResourceLocator = workflowDiagramResourceLocator;
    }

    /**
     * Create a workflow diagram for given workflow object and language.
     *
     * @param workflowObject Workflow object for state of which workflow diagram should be created
     * @param languageCode   User language code
     * @return Input stream with produced diagram.
     */
    public InputStream create(IWorkflowObject workflowObject, String languageCode) {
        // The lookup uses the object's runtime class, so a subclass instance may resolve to a
        // different facade service than its declared type would.
        IWorkflowFacadeService workflowFacadeService = workflowFacadeServiceFactory.getWorkflowFacadeServiceByObjectClass(workflowObject.getClass());

        IBusinessProcessInstance bpi = workflowFacadeService.getBusinessProcessInstance(workflowObject.toIdClassPair());
        // Without a process instance there is neither a state calculator nor a chart location, so
        // this fails early with its own exception.
        if (bpi == null) {
            throw new WorkflowProcessNotFoundException();
        }
        // State calculation sits outside the try block, so its exceptions propagate unwrapped,
        // unlike those from the steps below.
        IWorkflowObjectState state = bpi.getWorkflowObjectStateCalculator().calculateWorkflowObjectState(workflowObject);

        try {
            // Any exception from here on, including a BusinessException, is rewrapped in one
            // generic BusinessException that keeps the original as its cause.
            DiagramConfiguration configuration = diagramHolder.getWorkflowDiagramConfiguration(
                    workflowDiagramResourceLocator.getWorkflowChartResourceString(bpi.getWorkflowChartLocation()));
            // getDiagramWorkflowState returns null for a key missing from the configuration, and
            // that null reaches the producer as is.
            DiagramWorkflowState stateConfiguration = configuration.getDiagramWorkflowState(state.getStateKey());
            return statusDependentDiagramProducer.produceDiagramImageStream(stateConfiguration, languageCode);

        } catch (Exception e) {
            throw new BusinessException(new TranslatableLabel("Exception during image creation occurs", false), e);
        }
    }
}
