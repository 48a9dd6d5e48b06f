/*
 * Holds the name of the menu a subclass's items go into; it stays null until setMenuToInject is
 * called.
 */
package com.dradenor.suite.frontend.modules;

public abstract class AbstractInjectedMenuItemFactory implements IInjectedMenuItemFactory {
    private String menuToInject = null;

    public void setMenuToInject(String menuToInject) {
        this.menuToInject = menuToInject;
    }

    public String getMenuToInject() {
        return menuToInject;
    }
}
