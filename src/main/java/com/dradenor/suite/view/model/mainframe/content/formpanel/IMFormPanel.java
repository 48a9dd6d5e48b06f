package com.dradenor.suite.view.model.mainframe.content.formpanel;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.IMainFrameHolder;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.mainframe.content.base.IMContentPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.IMFormModalPanel;

/**
 * Interface of a form panel view model holding boxes.
 */
public interface IMFormPanel extends IFormPanel, IMContentPanel, IMainFrameHolder {
	/**
	 * Get container for {@link IMBox}es.
	 *
	 * @return container for {@link IMBox}es
	 */
	IMSubTabContainer getSubTabContainer();

	/**
	 * Show an existing modal panel
	 *
	 * @param formModalPanel the panel to show
	 */
	void showModalPanel(IMFormModalPanel formModalPanel);

	/**
	 * Close an existing modal panel
	 */
	void closeModalPanel();

	/**
	 * Show a {@link SubBox} as popup.
	 *
	 * @param box box to be shown
	 * @param parentBox alignment for popup positioning
	 */
	void showSubBox(SubBox box, IMSubTab parentBox);

	/**
	 * Close a currently open {@link SubBox}
	 *
	 * @param box box to be closed
	 */
	void closeSubBox(SubBox box);

	/**
	 * Get the tab holding this form panel.
	 *
	 * @return tab holding this form panel
	 */
	IMTab getTab();

	/**
	 * Set the tab holding this form panel.
	 *
	 * @param tab tab holding this form panel
	 */
	void setTab(IMTab tab);

	/**
	 * Sets the state of controls in all boxes as a fixed state.
	 */
	void setControlsStateFixed(CControl.ControlState state);

	/**
	 * Retrieve this panel's life cycle state.
	 *
	 * @return panel's life cycle state
	 */
	FormPanelLifecycle getLifecycle();

	/**
	 * Get a speaking name for the panel. This may be used as part of a message being displayed
	 * to the user, e.g. when displaying a query result count.<br/>
	 * <br/>
	 * The name is determined by the implementation.
	 *
	 * @return speaking name describing the panel
	 */
	String getEntityName();

	/**
	 * Method being executed when the form panel is being activated
	 */
	void processActivate();

	/**
	 * Retrieve the currently editing box.
	 *
	 * @return currently editing box or null if no such box exists
	 */
	IMSubTab getEditingBox();

	/**
	 * Retrieve the currently editing {@link SubBox}.
	 *
	 * @return currently editing box or null if no such box exists
	 */
	SubBox getEditingSubBox();

	/**
	 * Check if current edit session has been opened to create a copy of another object.
	 *
	 * @return true, if current edit session has been opened to create a copy of another object
	 */
	boolean isCopy();

	/**
	 * Change copy status.
	 *
	 * @param copy new copy status
	 */
	void setCopy(boolean copy);

	/**
	 * Set lifecycle status for the panel.
	 *
	 * @param lifecycle new lifecycle state
	 */
	void setLifecycle(FormPanelLifecycle lifecycle);

	/**
	 * Switches the given box to the given box mode.
	 * Could be used either to suspend currently edited box or cancel suspension of suspended box.
	 *
	 * @param box box to be switched
	 * @param boxMode box mode to switch to
	 */
	void switchBoxMode(IMSubTab box, BoxMode boxMode);
}
