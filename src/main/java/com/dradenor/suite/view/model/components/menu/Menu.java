/*
 * Holds an ordered list of items, the selected item, and enabled and visible flags; a new menu is
 * empty, enabled and visible. addMenuItem links each item back to this menu, so a clicked item
 * calls onClick, which records it as selected. setEnabled pushes its flag down to every item
 * currently in the list.
 */
package com.dradenor.suite.view.model.components.menu;

import java.util.ArrayList;
import java.util.List;

public class Menu implements IMMenu {
    public static final boolean DEFAULT_ENABLED_MODE = true;

    private List<IMMenuItem> menuItems;
    private IMenuItem selectedMenuItem;
    private boolean enabled = DEFAULT_ENABLED_MODE;
    private boolean visible;

    public Menu() {
        menuItems = new ArrayList<IMMenuItem>();
        setVisible(true);
    }

    @Override
    public List<IMMenuItem> getMenuItems() {
        return menuItems;
    }

    @Override
    public IMenuItem getSelectedMenuItem() {
        return selectedMenuItem;
    }

    @Override
    public IMMenu addMenuItem(IMMenuItem menuItem) {
        assert (menuItem != null);
        // Duplicates are found with equals and are rejected with an exception even when assertions
        // are off.
        if (menuItems.contains(menuItem)) {
            throw new IllegalStateException("menuItem has been already contained in Menu.");
        }
        // Only checked with assertions enabled. Without them, an item already owned elsewhere has
        // its menu link overwritten by setMenu below.
        assert (menuItem.getMenu() == null) : "menuItem must belong only one menu";
        menuItems.add(menuItem);
        menuItem.setMenu(this);
        return this;
    }

    @Override
    public IMMenu removeMenuItem(IMMenuItem menuItem) {
        assert menuItem != null;
        menuItems.remove(menuItem);
        // The item's menu link is cleared even if the item was not in the list.
        menuItem.setMenu(null);
        return this;
    }

    @Override
    public IMMenu removeAllMenuItem() {
        menuItems.clear();
        return this;
    }

    @Override
    public void onClick(ITitledMenuItem menuItem) {
        // Overwrites any earlier selection.
        setSelectedMenuItem(menuItem);
    }

    public void setSelectedMenuItem(ITitledMenuItem menuItem) {
        this.selectedMenuItem = menuItem;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        List<IMMenuItem> menuItems = getMenuItems();
        if (menuItems != null) {
            for (IMMenuItem menuItem : menuItems) {
                // Only items in the list right now are changed; items added later keep their own
                // flag.
                menuItem.setEnabled(enabled);
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }
}
