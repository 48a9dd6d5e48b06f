/*
 * Holds a related object and its property expression in plain fields and returns them unchanged
 * from the IRelatedObjectHolder getters. Both are replaceable at any time through setters that
 * return the holder.
 */
package com.dradenor.suite.view.controls.base.holder.relativity;

/**
 * A simple related object holder.
 *
 */
public class SimpleRelatedObjectHolder<O> implements IRelatedObjectHolder<O> {
    private O relatedObject;
    private String propertyExpression;

    /**
     * The constructor goes through the public setters, so a subclass that overrides one also
     * changes how construction stores the value.
     */
    public SimpleRelatedObjectHolder(O relatedObject, String propertyExpression) {
        setRelatedObject(relatedObject);
        setPropertyExpression(propertyExpression);
    }

    @Override
    public O getRelatedObject() {
        return relatedObject;
    }

    @Override
    public String getPropertyExpression() {
        return propertyExpression;
    }

    /**
     * Returns this so calls can be chained, e.g.
     * holder.setRelatedObject(order).setPropertyExpression("customer.address").
     */
    public SimpleRelatedObjectHolder<O> setRelatedObject(O relatedObject) {
        this.relatedObject = relatedObject;
        return this;
    }

    public SimpleRelatedObjectHolder<O> setPropertyExpression(String propertyExpression) {
        this.propertyExpression = propertyExpression;
        return this;
    }
}
