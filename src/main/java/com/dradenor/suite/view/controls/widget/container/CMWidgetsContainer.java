/*
 * Auto-controls container model interface whose child controls are CWidget instances.
 */
package com.dradenor.suite.view.controls.widget.container;

import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.widget.CWidget;

public interface CMWidgetsContainer extends CMAutoControlsContainer<CWidget> {
}
