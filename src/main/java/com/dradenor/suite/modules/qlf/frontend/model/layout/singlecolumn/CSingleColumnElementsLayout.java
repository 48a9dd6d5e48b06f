package com.dradenor.suite.modules.qlf.frontend.model.layout.singlecolumn;

import com.dradenor.suite.modules.qlf.frontend.model.layout.CElementsLayout;
import com.dradenor.suite.view.controls.base.CControl;

/**
 * Public interface for elements layout which layout their elements in a single column.
 *
 * @param <C> Type of controls which can be added into this layout.
 */

public interface CSingleColumnElementsLayout<C extends CControl> extends CElementsLayout<C> {
}
