package com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.mainframe.content.base.IMModalPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

/**
 * Modal panel that is shown on a form panel and closed from it.
 */
public interface IMFormModalPanel extends IMModalPanel {

	/**
	 * Appends modal panel and shows it on its parent component.
	 * 
	 * @param owner
	 *            - reference to the parent component of the modal panel.
	 */
	void show(IMFormPanel owner, IViewComponentReference focusTargetComponentOnClose);
	
	void show(IMFormPanel owner);

	/**
	 * Hides modal panel from its parent component.
	 */
	void close();
}
