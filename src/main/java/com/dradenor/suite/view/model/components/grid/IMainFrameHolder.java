/*
 * Gives access to the main frame model.
 */
package com.dradenor.suite.view.model.components.grid;

import com.dradenor.suite.view.model.mainframe.IMMainFrame;

public interface IMainFrameHolder {
	IMMainFrame getMainFrame();
}
