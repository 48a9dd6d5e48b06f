package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.open;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.IOpenObjectIdentity;
import com.dradenor.suite.kernel.transfer.object.IReference;

/**
 * This is open object by reference composite identity, which consists of <b>open object IReference</b>.
 * <p/>
 */
public class ReferenceOpenObjectIdentity implements IOpenObjectIdentity<IReference> {
    /**
     * Open entity reference.
     */
    private IReference reference;

    /**
     * Constructor.
     */
    public ReferenceOpenObjectIdentity(final IReference reference) {
        // Null is rejected because getOpenObjectType dereferences the reference.
        if (reference == null) {
            throw new IllegalArgumentException("Open reference cannot be null");
        }
        this.reference = reference;
    }

    /**
     * Private constructor, to disable running constructor without parameter.
     */
    private ReferenceOpenObjectIdentity() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IReference getOpenObject() {
        return reference;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class getOpenObjectType() {
        // The type comes from the reference itself, not from any object it points to.
        return reference.getReferenceClass();
    }
}
