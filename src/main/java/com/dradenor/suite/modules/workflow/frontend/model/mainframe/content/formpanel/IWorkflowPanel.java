/*
 * Adds two accessors to the domain-object and permitted form panel contracts: one returns the
 * panel's workflow task, and the other returns a task service typed to the same domain object type
 * as the panel itself.
 */
package com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IPermittedFormPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.services.ITaskService;

/**
 * Form panel giving access to its workflow task and task service.
 */
public interface IWorkflowPanel<DO extends IDomainObject, TS extends ITaskService<DO>>
        extends IDomainObjectFormPanel<DO>, IPermittedFormPanel {

    public IWorkflowTask getWorkflowTask();

    public TS getTaskService();

}
