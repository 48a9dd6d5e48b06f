/*
 * Declares the elements layout as a dragging layout of controls, adding no members.
 */
package com.dradenor.suite.modules.qlf.frontend.model.layout;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.drag.CDraggingLayout;

public interface CElementsLayout<C extends CControl>
    extends CDraggingLayout<C> {
}
