/*
 * Combines the elements layout with CMDraggingLayout; CElementsLayoutImpl implements it and
 * returns it from setLayoutMode.
 */
package com.dradenor.suite.modules.qlf.frontend.model.layout;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.drag.CMDraggingLayout;

public interface CMElementsLayout<C extends CMControl>
    extends CElementsLayout<C>, CMDraggingLayout<C> {
}
