package com.dradenor.suite.view.controls.layout.virtual;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

/**
 * Modifiable auto-controls-container layout abstraction
 */
public interface CMVirtualLayout<C extends CMControl> extends CVirtualLayout<C>, CMAutoControlsContainer<C> {
}
