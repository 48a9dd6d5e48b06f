/*
 * Holds a control class and a serializable object, set through the two-argument constructor or the
 * chained setters. The change-tracking and control-state parts of the container contract do
 * nothing here: isChanged is always false, the state mutators ignore their arguments and
 * getParentObject always returns null.
 */
package com.dradenor.suite.view.model.components.controlcontainer;

import com.dradenor.suite.metadata.model.newapproach.util.IMetadataProvider;
import com.dradenor.suite.view.controls.base.CControl;

import java.io.Serializable;

/**
 * Container for wicket control types, holding the control class and its object.
 * This class is not immutable, modifiable object.
 */
public class WicketControlContainer implements IMWicketControlContainer {

    private Class clazz;
    private Serializable object;

    /**
     * Goes through the setters, so a subclass overriding them also sees the constructor values.
     */
    public WicketControlContainer(final Class clazz, final Serializable object) {
        setClazz(clazz);
        setObject(object);
    }

    public WicketControlContainer() {
    }

    @Override
    public Class getClazz() {
        return clazz;
    }

    /**
     * Returns this so calls chain, e.g. new WicketControlContainer().setClazz(c).setObject(o).
     */
    @Override
    public IMWicketControlContainer setClazz(final Class clazz) {
        this.clazz = clazz;
        return this;
    }

    @Override
    public Serializable getObject() {
        return object;
    }

    @Override
    public IMWicketControlContainer setObject(Serializable object) {
        this.object = object;
        return this;
    }

    @Override
    public boolean isChanged() {
        return false;
    }

    @Override
    public void resetModelChangedStatus() {
        // do nothing
    }

    @Override
    public void setModelChanged(boolean isModelChanged) {
        // do nothing
    }

    @Override
    public void setControlsState(CControl.ControlState state) {
        // do nothing
    }

    @Override
    public void setControlsStateFixed(CControl.ControlState state) {
        // do nothing
    }

    /**
     * Stays null even after setParentObject, because that setter stores nothing.
     */
    @Override
    public Object getParentObject() {
        return null;
    }

    @Override
    public void setParentObject(Object parentControl) {
        // do nothing
    }

    public void setMetadataProvider(IMetadataProvider metadataProvider) {
        // do nothing
    }
}
