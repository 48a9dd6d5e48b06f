package com.dradenor.suite.view.wicket.models;

import java.util.List;

import org.apache.wicket.model.IModel;

/**
 * A list model serialized by java serialization.
 */
public class ListModel<T> implements IModel<List<T>> {

    private List<T> list;

    /**
     * The list is kept as given and not copied.
     */
    public ListModel(final List<T> list) {
        this.list = list;
    }

    public ListModel() {
        // Empty constructor.
    }

    @Override
    public List<T> getObject() {
        return this.list;
    }

    @Override
    public void setObject(final List<T> object) {
        this.list = object;
    }

    /**
     * The list stays held after detach, so it is serialized with the model.
     */
    @Override
    public void detach() {
        // Nothing to do.
    }

}
