/*
 * Holds the form reference a form panel works on and builds it from a selected reference.
 * onProcessorAction hands construction to the subclass's createFormReference and stores the result
 * in formReference, so getObject returns it later. When the result is an ObjectReference, it also
 * sets a key-attribute string computed by referenceConversionUtil. Subclasses that read
 * domainObjectClass need setDomainObjectClass called before onProcessorAction.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IDomainObjectFormReference;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.ReferenceConversionUtil;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;

import org.springframework.transaction.annotation.Transactional;

public abstract class AbstractFormPanelPersistenceHandler<FPR extends IDomainObjectFormReference> implements IFormPanelStandardPersistenceHandler<FPR> {

    protected FPR formReference;
    protected ReferenceConversionUtil referenceConversionUtil = new ReferenceConversionUtil();
    protected Class<? extends IDomainObject> domainObjectClass;

    @Override
    public FPR getObject() {
        return formReference;
    }

    @Override
    public void setDomainObjectClass(Class<? extends IDomainObject> domainObjectClass) {
        this.domainObjectClass = domainObjectClass;
    }

    @Override
    @Transactional(readOnly = true)
    public FPR onProcessorAction(IReference reference) {
        // A null reference returns null and keeps the previously stored formReference, so
        // getObject still returns the older one.
        if (reference != null) {
            formReference = createFormReference(reference);
            if (formReference instanceof ObjectReference) {
                String keyAttributes = referenceConversionUtil.convertReferenceToString(formReference);
                ((ObjectReference) formReference).setKeyAttributeString(keyAttributes);
            }
            return formReference;
        }
        return null;
    }

    /**
     * Builds the panel's reference from the selected one; onProcessorAction calls it only with a
     * non-null reference.
     */
    protected abstract FPR createFormReference(IReference reference);

    @Override
    public FPR onCopy(Long id) {
        return null;
    }

    @Override
    public void onClose() {
    }
}
