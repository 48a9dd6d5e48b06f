/*
 * A menu that can also return its IMMainFrame through getMainFrame.
 */
package com.dradenor.suite.view.model.mainframe.components.menu.mainmenu;

import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

public interface IMMainMenu extends IMMenu {
    IMMainFrame getMainFrame();
}
