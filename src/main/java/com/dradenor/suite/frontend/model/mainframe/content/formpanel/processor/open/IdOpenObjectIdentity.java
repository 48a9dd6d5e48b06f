package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.open;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.IOpenObjectIdentity;
import com.dradenor.suite.kernel.object.IdClassPair;

/**
 * This is a composite open object identity, which consists of open object id and class.
 * <p/>
 */
public class IdOpenObjectIdentity implements IOpenObjectIdentity<Long> {
    /**
     * Open entity id and class.
     */
    private IdClassPair idClassPair;

    /**
     * Constructor.
     */
    public IdOpenObjectIdentity(final IdClassPair idClassPair) {
        // Only the pair is checked for null; its id and class are not, so getOpenObject may return
        // null if the pair holds no id.
        if (idClassPair == null) {
            throw new IllegalArgumentException("Open entity id cannot be null");
        }
        this.idClassPair = idClassPair;
    }

    /**
     * Private constructor, to disable running constructor without parameter.
     */
    private IdOpenObjectIdentity() {
        // Unreachable from outside, so every instance holds a non-null pair.
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Long getOpenObject() {
        // The id is read from the pair on every call, so this reflects any later change to the
        // pair object.
        return idClassPair.getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class getOpenObjectType() {
        return idClassPair.getClazz();
    }

    /**
     * @return open object Id and Class pair
     */
    public IdClassPair getIdClassPair() {
        return idClassPair;
    }
}
