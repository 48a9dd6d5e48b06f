package com.dradenor.suite.kernel.workflow.task;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;

/**
 * A task that can be opened in a form, pointing at its target object by id and class.
 */
public interface IOpenableWorkflowTask extends IWorkflowTask {

    public IdClassPair getObject();

    /**
     * @return the name of the form panel bean used to open the task
     */
    public String getFormPanelBeanName();
}
