package com.dradenor.suite.view.controls.layout.virtual;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;

/**
 * Non-modifiable auto-controls layout abstraction
 */
public interface CVirtualLayout<C extends CControl> extends CAutoControlsContainer<C> {

}
