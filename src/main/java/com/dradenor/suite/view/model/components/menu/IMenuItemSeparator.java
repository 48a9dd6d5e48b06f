/*
 * Marker type for separator entries; it adds nothing to the menu item contract.
 */
package com.dradenor.suite.view.model.components.menu;

public interface IMenuItemSeparator extends IMenuItem {
}
