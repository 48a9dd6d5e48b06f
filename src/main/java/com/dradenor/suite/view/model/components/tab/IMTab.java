/*
 * Tab contract for the model layer: it links a tab to its container and main frame, exposes its
 * form panels, and adds detach and select hooks.
 */
package com.dradenor.suite.view.model.components.tab;

import com.dradenor.suite.common.util.stl.Queue;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

public interface IMTab extends ITab {
	
	IMTabContainer getTabContainer();

	void setTabContainer(IMTabContainer tabContainer);
	
	
	IMMainFrame getMainFrame();

	Queue<? extends IMFormPanel> getFormPanels();

	void onDetach();

	void onSelect();

}
