/*
 * Declares the form-panel handler contract: the current reference is exposed through
 * IReferenceHolder, the domain object class is supplied separately, and three callbacks cover a
 * processor action, a copy by id and closing.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IDomainObjectFormReference;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IReferenceHolder;

public interface IFormPanelStandardPersistenceHandler<R extends IDomainObjectFormReference> extends IReferenceHolder<R> {

    void setDomainObjectClass(Class<? extends IDomainObject> domainObjectClass);

    R onProcessorAction(IReference reference);

    R onCopy(Long id);

    void onClose();

}
