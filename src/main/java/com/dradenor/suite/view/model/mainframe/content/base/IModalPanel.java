/*
 * Read-only contract for a modal panel, giving its buttons and control container alongside the
 * title inherited from IPanel.
 */
package com.dradenor.suite.view.model.mainframe.content.base;

import com.dradenor.suite.view.model.components.controlcontainer.IControlContainer;
import com.dradenor.suite.view.model.controls.button.base.IButton;

import java.util.List;

/**
 * Common modal panel properties
 * 
 */
public interface IModalPanel extends IPanel {

	List<? extends IButton> getButtons();

	IControlContainer getControlContainer();

}
