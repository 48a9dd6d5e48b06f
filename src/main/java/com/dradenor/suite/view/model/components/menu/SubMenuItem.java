/*
 * Titled item that is also a menu: it wraps an inner Menu, forwards item management to it, and can
 * sit as an item in an outer menu. Clicks travel upward. The inner menu records the clicked child
 * as selected, then tells the owning menu about this submenu, so each level selects the branch
 * that leads to the clicked item. getSelectedMenuItem hides the inner selection unless this
 * submenu is selected in its owner or has no owner.
 */
package com.dradenor.suite.view.model.components.menu;

import com.dradenor.suite.common.translation.TranslatableLabel;

import java.util.List;

public class SubMenuItem extends TitledMenuItem implements ISubMenuItem, IMMenu {
    private Menu menu;
    private boolean expanded;

    public SubMenuItem(TranslatableLabel title) {
        super(title);
        // Anonymous subclass: child items get this inner menu as their menu, so their clicks land
        // in this override.
        menu = new Menu() {
            @Override
            public void onClick(ITitledMenuItem menuItem) {
                super.onClick(menuItem);
                // getMenu here is this SubMenuItem's owner; it is only told when there is one.
                if (getMenu() != null) {
                    getMenu().onClick(SubMenuItem.this);
                }
            }
        };
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enables or disables both this item and every current child.
        super.setEnabled(enabled);

        menu.setEnabled(enabled);
    }

    @Override
    public IMenuItem getSelectedMenuItem() {
        // If the owner's selection is another item, this returns null even when the inner menu
        // still holds an older selection.
        if (getMenu() == null || getMenu().getSelectedMenuItem() == this) {
            return menu.getSelectedMenuItem();
        } else {
            return null;
        }
    }

    @Override
    public void setSelectedMenuItem(ITitledMenuItem menuItem) {
        menu.setSelectedMenuItem(menuItem);
    }

    @Override
    public void onClick(ITitledMenuItem menuItem) {
        // Goes through the inner menu so the click is recorded there before the owner hears of it.
        menu.onClick(menuItem);
        if (getMenu() != null) {
            getMenu().onClick(this);
        }
    }

    @Override
    public List<IMMenuItem> getMenuItems() {
        return menu.getMenuItems();
    }

    @Override
    public IMMenu addMenuItem(IMMenuItem menuItem) {
        // Returns this submenu, so chained calls stay on the submenu rather than the inner menu.
        menu.addMenuItem(menuItem);
        return this;
    }

    @Override
    public IMMenu removeMenuItem(IMMenuItem menuItem) {
        menu.removeMenuItem(menuItem);
        return this;
    }

    @Override
    public IMMenu removeAllMenuItem() {
        menu.removeAllMenuItem();
        return this;
    }

    /**
     * Overrides all menu items.
     *
     * @param menuItems menu items
     */
    public void setMenuItems(List<IMMenuItem> menuItems) {
        // Clears first so the result holds only the given items; a null list fails in the loop.
        removeAllMenuItem();
        for (IMMenuItem curItem : menuItems) {
            menu.addMenuItem(curItem);
        }
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public boolean isExpanded() {
        // A selected submenu counts as expanded whatever the flag says.
        if (isSelected() || expanded) {
            return true;
        }
        return false;
    }
}
