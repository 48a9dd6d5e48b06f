/*
 * Titled menu item that is itself a menu and can be expanded.
 */
package com.dradenor.suite.view.model.components.menu;

public interface ISubMenuItem extends ITitledMenuItem, IMenu {
    boolean isExpanded();

    void setExpanded(boolean expanded);
}
