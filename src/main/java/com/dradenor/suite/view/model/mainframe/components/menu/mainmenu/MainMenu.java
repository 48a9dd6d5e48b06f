/*
 * Menu that belongs to an IMMainFrame. It overrides selection so that selecting an item is pushed
 * into the inner menu of every MainSubMenuItem. The selection is kept at this level only when the
 * item is one of this menu's own non-submenu entries.
 */
package com.dradenor.suite.view.model.mainframe.components.menu.mainmenu;

import com.dradenor.suite.view.model.components.menu.IMMenuItem;
import com.dradenor.suite.view.model.components.menu.ITitledMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

import java.util.Iterator;

public class MainMenu extends Menu implements IMMainMenu {

    private IMMainFrame mainFrame;


    public MainMenu(IMMainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }


    public MainMenu() {

    }

    @Override
    public IMMainFrame getMainFrame() {
        // With assertions disabled the check is skipped and null is returned when no frame was
        // set.
        assert mainFrame != null : "mainFrame can't be null";
        return mainFrame;
    }

    /**
     * Returns this so configuration calls can be chained.
     */
    public IMMainMenu setMainFrame(IMMainFrame mainFrame) {
        this.mainFrame = mainFrame;
        return this;
    }

    /**
     * Overridden to propagate the selection into the sub menus.
     *
     * @param menuItem the menu item to select
     */
    @Override
    public void setSelectedMenuItem(ITitledMenuItem menuItem) {
        // Example: selecting item X that lives inside submenu S forwards X to S's inner menu,
        // which selects it. No direct entry equals X, so this level is set to null. The inverse
        // also holds: selecting a direct entry clears the selection inside every submenu, since
        // their inner menus do not contain it. Because inner menus are MainMenu instances, the
        // same rule applies at every nesting level.
        boolean containsMenuItem = false;

        Iterator miIter = getMenuItems().iterator();
        while (miIter.hasNext()) {
            IMMenuItem curMenuItem = (IMMenuItem) miIter.next();

            if (curMenuItem instanceof MainSubMenuItem) {
                ((MainSubMenuItem) curMenuItem).getSubMenu().setSelectedMenuItem(menuItem);
            } else {
                if (curMenuItem.equals(menuItem)) {
                    containsMenuItem = true;
                }
            }
        }

        if (containsMenuItem) {
            super.setSelectedMenuItem(menuItem);
        } else {
            super.setSelectedMenuItem(null);
        }
    }
}
