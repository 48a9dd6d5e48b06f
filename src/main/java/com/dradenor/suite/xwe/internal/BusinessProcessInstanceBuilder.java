/*
 * Turns either a task-instance projection row or a persisted XWE process instance into an
 * IBusinessProcessInstance. Both public methods look up process metadata in the shared XWECache,
 * gather an id, a workflow object, a process name and a module, and pass them to one private
 * method. That private method builds the BusinessProcessInstanceImpl and sets its module. The
 * entity overload derives the workflow object from the process definition when the caller passes
 * none.
 */
package com.dradenor.suite.xwe.internal;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.kernel.workflow.impl.objects.BusinessProcessInstanceImpl;
import com.dradenor.suite.xwe.IXWEProcessMetaData;
import com.dradenor.suite.xwe.XWECache;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.obj.TaskInstanceProjectionObject;

public class BusinessProcessInstanceBuilder {

    private final XWECache xweCache;

    public BusinessProcessInstanceBuilder(XWECache xweCache) {
        this.xweCache = xweCache;
    }

    /**
     * Metadata is looked up by the projection's process class name, and the projection's process
     * name and module pass through unchanged.
     */
    public IBusinessProcessInstance buildBusinessProcessInstance(TaskInstanceProjectionObject taskInstanceProjectionObject) {
        IXWEProcessMetaData metaData = xweCache.getProcessMetaData(taskInstanceProjectionObject.getProcessClassName());
        BusinessProcessInstanceImpl bpi = buildBusinessProcessInstance(metaData, taskInstanceProjectionObject.getProcessId(),
                taskInstanceProjectionObject.getWorkflowObject(), taskInstanceProjectionObject.getProcessName(),
                taskInstanceProjectionObject.getModule());
        return bpi;
    }

    /**
     * A null workflowObject is rebuilt from the instance's entity id and the class named by the
     * definition's supported class name. Any failure there, such as Class.forName not finding the
     * class, is rethrown wrapped in WorkflowException. The definition's process scope is passed on
     * as the module.
     */
    public IBusinessProcessInstance buildBusinessProcessInstance(XWEProcessInstance processInstance, IdClassPair workflowObject) throws WorkflowException {
        if (workflowObject == null) {
            try {
                workflowObject = new IdClassPair(processInstance.getEntityId(),
                        Class.forName(processInstance.getProcessDefinition().getSupportedClassName()));
            } catch (Exception e) {
                throw new WorkflowException(e);
            }
        }
        IXWEProcessMetaData metaData = xweCache.getProcessMetaData(processInstance);
        BusinessProcessInstanceImpl bpi = buildBusinessProcessInstance(metaData, processInstance.getId(), workflowObject,
                processInstance.getProcessDefinition().getProcessName(), processInstance.getProcessDefinition().getProcessScope());

        return bpi;
    }

    private BusinessProcessInstanceImpl buildBusinessProcessInstance(IXWEProcessMetaData metaData, Long processId, IdClassPair workflowObject,
            String processName, String module) {
        // The numeric process id becomes the instance id through String.valueOf, so a null id
        // yields the text "null". The chart resource property name and the state calculator both
        // come from the metadata.
        BusinessProcessInstanceImpl bpi = new BusinessProcessInstanceImpl(String.valueOf(processId), workflowObject,
                processName, metaData.chartResourcePropertyName(), metaData.getWorkflowObjectStateCalculator());
        bpi.setModule(module);
        return bpi;
    }
}
