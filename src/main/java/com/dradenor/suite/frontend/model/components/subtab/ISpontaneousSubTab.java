package com.dradenor.suite.frontend.model.components.subtab;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;

/**
 * Subtab that processes workflow tasks on domain objects that are also workflow objects.
 */
public interface ISpontaneousSubTab <DO extends IDomainObject & IWorkflowObject> extends IMSubTab {

    /**
     * finishes processing
     */
    void processFinish();

    /**
     * @return {@link ITaskService}
     */
    ITaskService<DO> getTaskService();

    /**
     * called after a task has been opened
     */
    void onAfterOpenTask();
}
