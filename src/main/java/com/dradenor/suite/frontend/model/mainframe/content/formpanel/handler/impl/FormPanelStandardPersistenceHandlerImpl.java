/*
 * Default form-panel persistence handler for ordinary domain objects: all behaviour comes from the
 * abstract base, and the only part supplied here is how the form reference is built.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.impl;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.AbstractFormPanelPersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IFormPanelStandardPersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.impl.DomainObjectFormReference;
import com.dradenor.suite.kernel.transfer.object.IReference;

/**
 * Default implementation of FormPanel domain persistence controller.
 */
public class FormPanelStandardPersistenceHandlerImpl
        extends AbstractFormPanelPersistenceHandler<DomainObjectFormReference>
        implements IFormPanelStandardPersistenceHandler<DomainObjectFormReference> {

    @Override
    @SuppressWarnings("unchecked")
    protected DomainObjectFormReference createFormReference(final IReference reference) {
        // The new form reference keeps only the incoming reference's id and takes its type from
        // the handler's domainObjectClass, not from the reference.
        return new DomainObjectFormReference<>(reference.getId(), this.domainObjectClass);
    }

}
