/*
 * Builds workflow form references for the shared processor-action flow, pairing the selected
 * reference's id with the domain object class set earlier.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.impl.WorkflowFormReference;
import com.dradenor.suite.kernel.transfer.object.IReference;

public abstract class AbstractWorkflowFormPanelPersistenceHandler extends AbstractFormPanelPersistenceHandler<WorkflowFormReference> {

    @Override
    protected WorkflowFormReference createFormReference(IReference reference) {
        // domainObjectClass is still null here if setDomainObjectClass was never called.
        return new WorkflowFormReference(reference.getId(), domainObjectClass);
    }
}
