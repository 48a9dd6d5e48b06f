/*
 * Read-only view of a serializable menu: its items, selected item, enabled and visible flags.
 */
package com.dradenor.suite.view.model.components.menu;

import java.io.Serializable;
import java.util.List;

public interface IMenu extends Serializable {
    List<? extends IMenuItem> getMenuItems();

    IMenuItem getSelectedMenuItem();

    boolean isEnabled();

    boolean isVisible();
}
