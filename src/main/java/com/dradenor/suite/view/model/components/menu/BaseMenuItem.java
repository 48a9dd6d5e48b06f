/*
 * Items start visible, enabled and available in read-only mode with order 0. Selection is not
 * stored here; it is read from the owning menu on each call.
 */
package com.dradenor.suite.view.model.components.menu;

import com.dradenor.suite.common.icon.IIcon;

/**
 * State shared by all menu items: owning menu, visibility, enabling, icon, order and read-only
 * availability. An item is selected while its menu has it as the selected item.
 */
public abstract class BaseMenuItem implements IMMenuItem {
    /**
     * Null until setMenu is called, and while it is null the item can never be selected.
     */
    private IMMenu menu;
    private boolean visible = true;
    private boolean enabled = true;
    private IIcon icon;
    private int order;
    /**
     * Defaults to true, so an item is unavailable in read-only mode only after this is set to
     * false.
     */
    private boolean availableInReadonlyMode = true;

    @Override
    public void setMenu(IMMenu menu) {
        this.menu = menu;
    }

    @Override
    public IMMenu getMenu() {
        return menu;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the item itself so the icon can be set in a chained call.
     */
    @Override
    public IMMenuItem setIcon(IIcon icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public IIcon getIcon() {
        return icon;
    }

    /**
     * Defaults to 0, so in ascending order an item whose order was never set comes before items
     * with positive order.
     */
    @Override
    public int getOrder() {
        return order;
    }

    /**
     * Position among the items of the same menu, ascending; set in the bean definitions.
     */
    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public boolean isSelected() {
        // Compared by identity, not equals: only this very instance counts as selected, not an
        // equal copy.
        return menu != null && menu.getSelectedMenuItem() == this;
    }

    /**
     * A plain item is never highlighted.
     */
    @Override
    public boolean isHighlighted() {
        return false;
    }

    @Override
    public void setAvailableInReadonlyMode(boolean availableInReadonlyMode) {
        this.availableInReadonlyMode = availableInReadonlyMode;
    }

    @Override
    public boolean isAvailableInReadonlyMode() {
        return availableInReadonlyMode;
    }
}
