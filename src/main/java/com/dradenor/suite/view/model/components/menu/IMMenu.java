/*
 * Writable menu: manages its item list, hears clicks on titled items, and sets the selection,
 * enabled and visible state. Add and remove return the menu.
 */
package com.dradenor.suite.view.model.components.menu;

import java.util.List;

public interface IMMenu extends IMenu {
    List<IMMenuItem> getMenuItems();

    IMMenu addMenuItem(IMMenuItem menuItem);

    IMMenu removeMenuItem(IMMenuItem menuItem);

    IMMenu removeAllMenuItem();

    void onClick(ITitledMenuItem titledMenuItem);

    void setEnabled(boolean enabled);

    void setSelectedMenuItem(ITitledMenuItem menuItem);

    void setVisible(boolean visible);
}
