/*
 * Wraps one CControl as a view component reference; with the no-argument constructor the field
 * stays unset and getControl returns null.
 */
package com.dradenor.suite.view.model.components.common.reference;

import com.dradenor.suite.view.controls.base.CControl;

public class ControlReference extends ViewComponentReference {
    private CControl control;

    public ControlReference(CControl control) {
        this.control = control;
    }

    public ControlReference() {
    }

    public CControl getControl() {
        return control;
    }
}
