/*
 * Names an auto-arranging controls container as a transparent layout, with no members.
 */
package com.dradenor.suite.view.controls.layout.transparent;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;

public interface CTransparentLayout<C extends CControl> extends CAutoControlsContainer<C> {}
