package com.dradenor.suite.view.controls.slider;

import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectable;

/**
 * A slider control to select a single option.
 *
 */
public interface CSlider<V> extends CSingleSelectable<V> {

}
