/*
 * Adds to the custom-layout contract a chainable setter for the layout name, for children bounded
 * to CMControl.
 */
package com.dradenor.suite.view.controls.layout.custom;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

public interface CMCustomLayout<C extends CMControl> extends CCustomLayout<C>, CMAutoControlsContainer<C> {

    CMCustomLayout<C> setCustomLayoutName(String customLayoutName);
}
