/*
 * Joins the single-select contract with the mutable Wicket control-container interface, adding no
 * members.
 */
package com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.view.model.components.controlcontainer.IMWicketControlContainer;

public interface IMSingleSelectControlsContainer extends ISingleSelectControlsContainer, IMWicketControlContainer {

}
