/*
 * Workflow variant of the DTO wizard panel: before the usual initialization, it prepares the
 * workflow persistence handler for the panel's domain object class.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IFormPanelWorkflowWizardPersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IWorkflowFormReference;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;

public class DtoBaseWorkflowWizardDomainObjectFormPanelImpl<R extends IWorkflowFormReference> extends DtoBaseWizardDomainObjectFormPanel<R, IFormPanelWorkflowWizardPersistenceHandler<R>> {

    //       ===> CONSTRUCTORS <===
    public DtoBaseWorkflowWizardDomainObjectFormPanelImpl(final TranslatableLabel title) {
        super(title);
    }

    public DtoBaseWorkflowWizardDomainObjectFormPanelImpl() {
        super();
    }

    @Override
    public void onPanelInitialization(Object initObject) {
        // With no persistence handler, the handler steps are skipped and only the superclass
        // initialization runs.
        if (this.getPersistenceHandler() != null) {
            // The domain class is set before the handler is initialized, so it is already in place
            // when the task is passed in.
            this.getPersistenceHandler().setDomainObjectClass(this.getDomainObjectClass());
            // Only init objects that are workflow tasks reach the handler. Any other object,
            // including null, goes straight to the superclass.
            if (initObject instanceof IWorkflowTask) {
                this.getPersistenceHandler().onPanelInitialization((IWorkflowTask) initObject);
            }
        }
        super.onPanelInitialization(initObject);
    }

}
