/*
 * Contract for a factory that builds menu items for the menu named by getMenuToInject.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.view.model.components.menu.IMMenuItem;

public interface IInjectedMenuItemFactory {
    public String getMenuToInject();
    public IMMenuItem createMenuItems();
}
