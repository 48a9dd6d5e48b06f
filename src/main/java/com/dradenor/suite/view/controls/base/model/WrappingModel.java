/*
 * Wraps another Wicket model, forwarding reads and writes to it and calling the onObjectChanged
 * hook after each write that reaches the wrapped model. With a null wrapped model, reads give null
 * and writes and detaching do nothing. It also reports the value's class, preferring the wrapped
 * model's own answer.
 */
package com.dradenor.suite.view.controls.base.model;

import org.apache.wicket.model.AbstractWrapModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.IObjectClassAwareModel;

/**
 * A model that wraps another model in order to add some additional behavior.
 *
 */
@SuppressWarnings("serial")
public class WrappingModel<T> extends AbstractWrapModel<T> implements IObjectClassAwareModel<T> {
    private IModel<T> wrappedModel;

    public WrappingModel(IModel<T> wrappedModel) {
        super();
        this.wrappedModel = wrappedModel;
    }

    public IModel<T> getWrappedModel() {
        return wrappedModel;
    }

    @Override
    public T getObject() {
        return (getWrappedModel() != null) ? getWrappedModel().getObject() : null;
    }

    /**
     * Final, so subclasses cannot skip the hook; the hook runs only when a wrapped model took the
     * value.
     */
    @Override
    public final void setObject(T object) {
        if (getWrappedModel() != null) {
            getWrappedModel().setObject(object);
            onObjectChanged();
        }
    }

    @Override
    public void detach() {
        // The superclass detach works through getWrappedModel, so it is called only when there is
        // a model to detach.
        if (getWrappedModel() != null) {
            super.detach();
        }
    }

    @Override
    public Class<T> getObjectClass() {
        Class<T> objectClass = null;
        if (getWrappedModel() instanceof IObjectClassAwareModel) {
            objectClass = ((IObjectClassAwareModel<T>) getWrappedModel()).getObjectClass();
        } else {
            // Without class information from the wrapped model, the runtime class of the current
            // value is used, so a subclass instance reports the subclass and a null value gives
            // null.
            T modelObject = getWrappedModel().getObject();
            objectClass = (modelObject != null) ? (Class<T>) modelObject.getClass() : null;
        }
        return objectClass;
    }

    protected void onObjectChanged() {
        // does nothing
    }

}
