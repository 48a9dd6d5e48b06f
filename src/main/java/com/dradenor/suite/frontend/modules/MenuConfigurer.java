/*
 * Holds a named list of menu item factories; both are set from outside and returned unchanged by
 * the getters.
 */
package com.dradenor.suite.frontend.modules;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

public class MenuConfigurer implements IMenuConfigurer {

    private List<IMenuItemFactory> menuItemFactories;
    private String configurerName;

    @Override
    public List<? extends IMenuItemFactory> getMenuFactories() {
        return menuItemFactories;
    }

    public void setMenuItemFactories(List<IMenuItemFactory> menuItemFactories) {
        this.menuItemFactories = menuItemFactories;
    }

    @Override
    public String getConfigurerName() {
        return configurerName;
    }

    @Required
    public void setConfigurerName(String configurerName) {
        this.configurerName = configurerName;
    }
}
