/*
 * Joins the generic transparent layout contract with the CMControl container contract, adding no
 * members.
 */
package com.dradenor.suite.view.controls.layout.transparent;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

public interface CMTransparentLayout<C extends CMControl> extends CTransparentLayout<C>, CMAutoControlsContainer<C> {}
