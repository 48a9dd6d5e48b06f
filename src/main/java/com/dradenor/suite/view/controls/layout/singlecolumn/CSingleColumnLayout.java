/*
 * Read-only single-column layout type over any control kind, declaring no members of its own.
 */
package com.dradenor.suite.view.controls.layout.singlecolumn;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;

public interface CSingleColumnLayout<C extends CControl> extends CAutoControlsContainer<C> {
    //Nothing
}
