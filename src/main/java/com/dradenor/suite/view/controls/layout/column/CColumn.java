/*
 * Column contract: an auto-controls container for any control type, adding no members of its own.
 */
package com.dradenor.suite.view.controls.layout.column;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;

public interface CColumn<C extends CControl> extends CAutoControlsContainer<C> {
}
