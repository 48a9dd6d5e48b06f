/*
 * Wraps one IBox as a view component reference; the no-argument constructor leaves getBox
 * returning null.
 */
package com.dradenor.suite.view.model.components.common.reference;

import com.dradenor.suite.view.model.components.box.IBox;

public class BoxReference extends ViewComponentReference {
    private IBox box;

    public BoxReference(IBox box) {
        this.box = box;
    }

    public BoxReference() {
    }

    public IBox getBox() {
        return box;
    }
}
