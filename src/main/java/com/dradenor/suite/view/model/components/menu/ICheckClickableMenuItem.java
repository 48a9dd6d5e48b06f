/*
 * Clickable menu item that also reports a checked state.
 */
package com.dradenor.suite.view.model.components.menu;

public interface ICheckClickableMenuItem extends IClickableMenuItem {
    boolean isChecked();
}
