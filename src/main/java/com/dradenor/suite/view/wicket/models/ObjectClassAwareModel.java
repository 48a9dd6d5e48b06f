package com.dradenor.suite.view.wicket.models;

import java.io.Serializable;

import org.apache.wicket.model.IObjectClassAwareModel;
import org.apache.wicket.model.Model;

/**
 * This subclass of wicket {@link Model} allows to specify the object class in case
 * it cannot be deduced from the model object (of <code>null</code> object for instance).
 *
 */
public class ObjectClassAwareModel<O extends Serializable> extends Model<O> implements
        IObjectClassAwareModel<O> {

    private Class<O> objectClass;

    public ObjectClassAwareModel(final O object, final Class<O> objectClass) {
        super(object);
        this.objectClass = objectClass;
    }

    public ObjectClassAwareModel(final O object) {
        super(object);
    }

    public ObjectClassAwareModel(final Class<O> objectClass) {
        this.objectClass = objectClass;
    }

    public ObjectClassAwareModel() {
        // Empty constructor.
    }

    /**
     * An explicitly given class takes priority. Otherwise the class comes from the current object,
     * and a null object gives null.
     */
    @Override
    public Class<O> getObjectClass() {
        if (objectClass != null) {
            return objectClass;
        } else {
            final O object = this.getObject();
            return (object == null) ? null : (Class<O>) object.getClass();
        }
    }

}
