package com.dradenor.suite.kernel.domain.historizable;

/**
 * An entity that provides the historizable parent pointer.
 */
public interface IHistorizableParentPointerAware {

    /**
     * Returns parent pointer for history items.
     */
    IHistorizableObjectPointer getParentPointer();
}
