/*
 * Adds to IControlContainer the mutators for its changed status, the state of its controls, and
 * the parent object that getParentObject reports.
 */
package com.dradenor.suite.view.model.components.controlcontainer;

import com.dradenor.suite.view.controls.base.CControl;

/**
 * Modifiable view of common control container.
 */
public interface IMControlContainer extends IControlContainer {

    void resetModelChangedStatus();

    void setModelChanged(boolean modelChanged);

    void setControlsState(CControl.ControlState controlState);

    void setControlsStateFixed(CControl.ControlState controlState);

    void setParentObject(Object parentControl);
}
