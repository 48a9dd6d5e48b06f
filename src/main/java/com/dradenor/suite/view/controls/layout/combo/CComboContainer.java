/*
 * Contract for a combo container of controls, adding nothing beyond the auto-controls container.
 */
package com.dradenor.suite.view.controls.layout.combo;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;

public interface CComboContainer<C extends CControl> extends CAutoControlsContainer<C> {
}
