package com.dradenor.suite.view.controls.layout.combo;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

/**
 * Joins the read-side combo contract with the mutable container contract.
 */
public interface CMComboContainer<C extends CMControl> extends CComboContainer<C>, CMAutoControlsContainer<C> {

}
