package com.dradenor.suite.view.model.mainframe.content.formpanel;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.box.BoxDivider;
import com.dradenor.suite.view.model.components.box.IBox;
import com.dradenor.suite.view.model.components.subtab.ISubTabContainer;
import com.dradenor.suite.view.model.mainframe.content.base.IContentPanel;

/**
 * Interface of a simple form panel holding boxes.
 */
public interface IFormPanel extends IContentPanel {
	/**
	 * Get container for {@link IBox}es.
	 *
	 * @return container for {@link IBox}es
	 */
	ISubTabContainer getSubTabContainer();

	/**
	 * Check if the data held in a FormPanel has been changed.
	 *
	 * @return true, if the holding data has been changed, false otherwise
	 */
	boolean isChanged();

	/**
	 * Overall control state of the panel.
	 */
	CControl.ControlState getState();

	/**
	 * Implementations may also push the state down to contained controls.
	 */
	void setState(CControl.ControlState state);

	/**
	 * Returns the divider belonging to the given box.
	 */
	BoxDivider getBoxDivider(IBox box);
}
