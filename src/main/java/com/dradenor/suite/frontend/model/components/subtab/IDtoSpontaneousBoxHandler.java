package com.dradenor.suite.frontend.model.components.subtab;

import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.account.frontend.model.components.subtab.ICancelAwareBox;
import com.dradenor.suite.view.model.components.subtab.IDtoBox;

/**
 * Box that can edit inside a spontaneous workflow task. The task is set from outside and handled
 * through the workflow facade.
 */
public interface IDtoSpontaneousBoxHandler extends IDtoBox, ICancelAwareBox {

    /**
     * handles editing
     */
    void handleEdit();

    /**
     *
     * @return workflow task
     */
    IWorkflowTask getWorkflowTask();

    /**
     * @param workflowTask workflow task
     */
    void setWorkflowTask(IWorkflowTask workflowTask);

    /**
     * @return workflow facade business logic service
     */
    IWorkflowFacadeService getWorkflowFacadeService();

    /**
     * @return task's technical name
     */
    String getWorkflowTaskName();
}
