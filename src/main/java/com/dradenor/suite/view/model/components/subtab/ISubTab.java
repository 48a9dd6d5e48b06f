/*
 * A serializable box that also owns a control container, handles click events and reports whether
 * its edit button is to be shown.
 */
package com.dradenor.suite.view.model.components.subtab;

import com.dradenor.suite.view.model.components.box.IBox;
import com.dradenor.suite.view.model.components.controlcontainer.IControlContainer;

import java.io.Serializable;

public interface ISubTab extends IBox, Serializable {
    IControlContainer getControlContainer();

    /**
     * Handles onClick event.
     */
    void click();

    boolean isShowEditButton();

}
