/*
 * Describes a business process: its identity, module, supported workflow object class, optional
 * chart location and state calculator, and its task definitions. The three definition getters each
 * copy the matching definitions from taskDefinitions into a new list and sort it with the
 * definitions' compareTo, so results come back ascending by order. Task definitions arrive only
 * through setTaskDefinitions, which must be called before any of those getters.
 */
package com.dradenor.suite.kernel.workflow.impl.objects;

import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectStateCalculator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class BusinessProcessDefinitionImpl implements IBusinessProcessDefinition {

    String identity;

    String module;

    /**
     * Stored as given, not copied; the getters read it on each call, so later changes to the
     * passed collection show up in their results.
     */
    Collection<IWorkflowTaskDefinition> taskDefinitions;

    Class<? extends IWorkflowObject> supportedClass;

    String workflowChartLocation;

    IWorkflowObjectStateCalculator workflowObjectStateCalculator;

    /**
     * Leaves chart location, state calculator and task definitions null until set.
     */
    public BusinessProcessDefinitionImpl(String identity, String module, Class<? extends IWorkflowObject> supportedClass) {
        this.identity = identity;
        this.module = module;
        this.supportedClass = supportedClass;
    }

    public BusinessProcessDefinitionImpl(String identity, String module, Class<? extends IWorkflowObject> supportedClass, String workflowChartLocation,
                                         IWorkflowObjectStateCalculator workflowObjectStateCalculator) {
        this(identity, module, supportedClass);
        this.workflowChartLocation = workflowChartLocation;
        this.workflowObjectStateCalculator = workflowObjectStateCalculator;
    }

    @Override
    public Class<? extends IWorkflowObject> getSupportedClass() {
        return this.supportedClass;
    }

    @Override
    public String getIdentity() {
        return identity;
    }

    @Override
    public Collection<IWorkflowTaskDefinition> getHumanTaskDefinitions() {
        List<IWorkflowTaskDefinition> list = new ArrayList<IWorkflowTaskDefinition>();
        CollectionUtils.select(this.taskDefinitions, new Predicate() {
            public boolean evaluate(Object object) {
                IWorkflowTaskDefinition workflowTaskDefinition = (IWorkflowTaskDefinition) object;
                // Every definition needs a non-null task type, because equals is called on it.
                return (!workflowTaskDefinition.getWorkflowTaskType().equals(IWorkflowTaskDefinition.WorkflowTaskType.PROCESS_OPTION));
            }
        }, list);

        // Collections.sort is stable: definitions with orders 3, 1, 1 come out as 1, 1, 3, with
        // the two order-1 entries kept in their original iteration order.
        Collections.sort(list);

        return list;
    }

    @Override
    public Collection<IWorkflowTaskDefinition> getDueDateTaskDefinitions() {
        List<IWorkflowTaskDefinition> list = new ArrayList<IWorkflowTaskDefinition>();
        CollectionUtils.select(this.taskDefinitions, new Predicate() {
            public boolean evaluate(Object object) {
                IWorkflowTaskDefinition workflowTaskDefinition = (IWorkflowTaskDefinition) object;
                if (workflowTaskDefinition.getWorkflowTaskType().equals(IWorkflowTaskDefinition.WorkflowTaskType.DUEDATE_OPTIONAL) || workflowTaskDefinition
                        .getWorkflowTaskType().equals(IWorkflowTaskDefinition.WorkflowTaskType.DUEDATE_MANDATORY)) {
                    return true;
                }
                return false;
            }
        }, list);

        Collections.sort(list);

        return list;
    }

    @Override
    public Collection<IWorkflowTaskDefinition> getProcessOptionDefinitions() {
        List<IWorkflowTaskDefinition> list = new ArrayList<IWorkflowTaskDefinition>();
        CollectionUtils.select(this.taskDefinitions, new Predicate() {
            public boolean evaluate(Object object) {
                IWorkflowTaskDefinition workflowTaskDefinition = (IWorkflowTaskDefinition) object;
                return (workflowTaskDefinition.getWorkflowTaskType().equals(IWorkflowTaskDefinition.WorkflowTaskType.PROCESS_OPTION));
            }
        }, list);
        Collections.sort(list);
        return list;
    }

    @Override
    public String getModule() {
        return this.module;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setTaskDefinitions(Collection<IWorkflowTaskDefinition> taskDefinitions) {
        this.taskDefinitions = taskDefinitions;
    }

    public void setWorkflowChartLocation(String workflowChartLocation) {
        this.workflowChartLocation = workflowChartLocation;
    }

    public void setWorkflowObjectStateCalculator(IWorkflowObjectStateCalculator workflowObjectStateCalculator) {
        this.workflowObjectStateCalculator = workflowObjectStateCalculator;
    }

    @Override
    public String getWorkflowChartLocation() {
        return workflowChartLocation;
    }

    @Override
    public IWorkflowObjectStateCalculator getWorkflowObjectStateCalculator() {
        return workflowObjectStateCalculator;
    }
}
