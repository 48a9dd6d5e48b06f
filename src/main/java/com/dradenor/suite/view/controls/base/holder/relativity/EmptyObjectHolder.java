package com.dradenor.suite.view.controls.base.holder.relativity;

/**
 * A special holder for cases when there is actually no object to be represented by a control. 
 */
public class EmptyObjectHolder extends SimpleRelatedObjectHolder<Object> {
    /**
     * Both the object and the property expression are null, so callers get null from either
     * getter.
     */
    public EmptyObjectHolder() {
        super(null, null);
    }
}
