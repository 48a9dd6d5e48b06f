/*
 * Contract for a factory that builds one menu item and reports an order value.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.view.model.components.menu.IMMenuItem;

public interface IMenuItemFactory {
    
    public int getOrder();
    public IMMenuItem createMenuItem();
    
}
