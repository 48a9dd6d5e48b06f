/*
 * Standard form-panel handler for workflow references that also receives the workflow task when
 * the wizard panel is initialized.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IWorkflowFormReference;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;

public interface IFormPanelWorkflowWizardPersistenceHandler<R extends IWorkflowFormReference> extends IFormPanelStandardPersistenceHandler<R> {

    void onPanelInitialization(IWorkflowTask workflowTask);
}
