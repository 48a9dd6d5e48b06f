/*
 * Contract for an auto-controls container that exposes the name of the custom layout it uses.
 */
package com.dradenor.suite.view.controls.layout.custom;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;

public interface CCustomLayout<C extends CControl> extends CAutoControlsContainer<C> {

    String getCustomLayoutName();
}
