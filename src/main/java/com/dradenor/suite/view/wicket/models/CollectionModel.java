/*
 * Wicket model that holds a collection reference as is: setObject stores it, getObject hands back
 * that same reference, and detach has no work because there is nothing loaded to release.
 */
package com.dradenor.suite.view.wicket.models;

import java.util.Collection;

import org.apache.wicket.model.IModel;

/**
 * Simple {@link IModel} implementation for collections.
 *
 */
public class CollectionModel<ValueType> implements IModel<Collection<ValueType>> {

    private Collection<ValueType> collection;

    public CollectionModel(final Collection<ValueType> collection) {
        this.setObject(collection);
    }

    public CollectionModel() {
        // Empty constructor.
    }

    @Override
    public Collection<ValueType> getObject() {
        return collection;
    }

    @Override
    public void setObject(final Collection<ValueType> collection) {
        this.collection = collection;
    }

    @Override
    public void detach() {
        // Nothing to do.
    }
}
