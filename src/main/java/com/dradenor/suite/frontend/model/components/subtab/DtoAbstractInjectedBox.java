/*
 * A box that shows the object the form panel already holds. Its persistence handler returns the
 * form panel's own object for both init and open, so no separate load happens. All other handler
 * behaviour comes from NoLoadSaveBoxPersistenceHandler.
 */
package com.dradenor.suite.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.impl.NoLoadSaveBoxPersistenceHandler;
import com.dradenor.suite.kernel.transfer.object.IReference;

public abstract class DtoAbstractInjectedBox<R extends IReference> extends DtoAbstractDomainObjectBox<R> {
    protected DtoAbstractInjectedBox(final TranslatableLabel title) {
        super(title);

        // Set in the constructor so the handler exists before the first expand triggers
        // initialization.
        initPersistenceHandler();
    }

    protected DtoAbstractInjectedBox() {
        initPersistenceHandler();
    }

    private void initPersistenceHandler() {
        setPersistenceHandler(new NoLoadSaveBoxPersistenceHandler() {
            @Override
            public IReference onInit() {
                return getFormPanel().getObject();
            }

            @Override
            public IReference onOpen(Long id) {
                return getFormPanel().getObject();
            }
        });
    }
}
