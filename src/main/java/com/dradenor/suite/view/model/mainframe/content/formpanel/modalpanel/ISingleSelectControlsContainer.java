/*
 * Marker contract for single-select control containers; adds nothing to IWicketControlContainer.
 */
package com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.view.model.components.controlcontainer.IWicketControlContainer;

public interface ISingleSelectControlsContainer extends IWicketControlContainer {

}
