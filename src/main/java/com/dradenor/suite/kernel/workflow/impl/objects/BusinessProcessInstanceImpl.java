/*
 * Describes one running instance of a business process: its identity, the id/class pair of the
 * workflow object it is attached to, the identity of the definition it was started from, its
 * module, and an optional chart location and state calculator. Chart location and calculator can
 * be set only through the five-argument constructor and have no setters, so instances built with
 * the three-argument form return null for both. The module is set by neither constructor and stays
 * null until setModule is called.
 */
package com.dradenor.suite.kernel.workflow.impl.objects;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectStateCalculator;

public class BusinessProcessInstanceImpl implements IBusinessProcessInstance {

    String identity;

    /**
     * Names the workflow object by id and class rather than holding the object itself.
     */
    IdClassPair workflowIdClassPair;

    /**
     * Holds the definition's identity string, not a reference to the definition object.
     */
    String definitionIdentity;

    String module;

    String workflowChartLocation;

    IWorkflowObjectStateCalculator workflowObjectStateCalculator;
    
    /**
     * The parameter named workflowObject is the id/class pair, stored in workflowIdClassPair.
     */
    public BusinessProcessInstanceImpl(String identity, IdClassPair workflowObject, String definitionIdentity) {
        this.identity = identity;
        this.workflowIdClassPair = workflowObject;
        this.definitionIdentity = definitionIdentity;
    }

    public BusinessProcessInstanceImpl(String identity, IdClassPair workflowIdClassPair, String definitionIdentity, String workflowChartLocation,
                                       IWorkflowObjectStateCalculator workflowObjectStateCalculator) {
        this(identity, workflowIdClassPair, definitionIdentity);
        this.workflowChartLocation = workflowChartLocation;
        this.workflowObjectStateCalculator = workflowObjectStateCalculator;
    }

    @Override
    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    @Override
    public IdClassPair getWorkflowIdClassPair() {
        return workflowIdClassPair;
    }

    public void setWorkflowIdClassPair(IdClassPair workflowObject) {
        this.workflowIdClassPair = workflowObject;
    }

    @Override
    public String getDefinitionIdentity() {
        return definitionIdentity;
    }

    public void setDefinitionIdentity(String definitionIdentity) {
        this.definitionIdentity = definitionIdentity;
    }

    @Override
    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }


    @Override
    public String getWorkflowChartLocation() {
        return this.workflowChartLocation;
    }

    @Override
    public IWorkflowObjectStateCalculator getWorkflowObjectStateCalculator() {
        return this.workflowObjectStateCalculator;
    }
}
