/*
 * Mutable folding container over mutable controls. It adds the setter for the expanded flag that
 * the read-only view only exposes.
 */
package com.dradenor.suite.view.controls.layout.folding;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

public interface CMFoldingContainer extends CFoldingContainer<CMControl>,
        CMAutoControlsContainer<CMControl> {
	
	void setExpanded(boolean expanded);
}
