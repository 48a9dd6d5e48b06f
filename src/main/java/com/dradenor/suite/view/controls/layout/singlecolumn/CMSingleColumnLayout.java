/*
 * Mutable single-column layout type that adds no members to the interfaces it combines.
 */
package com.dradenor.suite.view.controls.layout.singlecolumn;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

public interface CMSingleColumnLayout<C extends CMControl> extends CSingleColumnLayout<C>, CMAutoControlsContainer<C> {
    //Nothing
}
