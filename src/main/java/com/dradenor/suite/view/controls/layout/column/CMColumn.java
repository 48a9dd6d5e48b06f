/*
 * Joins the column contract with the CM auto-controls container contract, keeping the child type
 * bounded to CMControl.
 */
package com.dradenor.suite.view.controls.layout.column;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

public interface CMColumn<C extends CMControl> extends CColumn<C>, CMAutoControlsContainer<C> {
}
