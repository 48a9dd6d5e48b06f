/*
 * Read-side contract of a container of controls whose layout can be queried for its current
 * LayoutMode.
 */
package com.dradenor.suite.view.controls.layout.drag;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;
import com.dradenor.suite.view.model.common.mode.LayoutMode;

public interface CDraggingLayout<C extends CControl> extends CAutoControlsContainer<C> {

	LayoutMode getLayoutMode();

}
