/*
 * Controls container that also exposes a read-only expanded flag. The setter is declared by the
 * mutable subinterface.
 */
package com.dradenor.suite.view.controls.layout.folding;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;

public interface CFoldingContainer<C extends CControl> extends CAutoControlsContainer<C> {
	boolean isExpanded();
}
