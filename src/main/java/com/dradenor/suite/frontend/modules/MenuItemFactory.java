/*
 * Spring injects the bean factory through BeanFactoryAware and the item bean name through the
 * required setter. createMenuItem then asks the factory for that bean by name, typed as
 * IMMenuItem. getOrder reports the configured order, which is 0 when it is not set.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.view.model.components.menu.IMMenuItem;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Required;

/**
 * Menu item factory of a MenuConfigurer: each call returns the named menu item bean, which is a
 * prototype, so every main menu gets items of its own.
 */
public class MenuItemFactory implements IMenuItemFactory, BeanFactoryAware {

    private BeanFactory beanFactory;
    private String menuItemBeanName;
    private int order;

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public IMMenuItem createMenuItem() {
        // Spring throws if no bean of this name exists or if the bean is not an IMMenuItem.
        return beanFactory.getBean(menuItemBeanName, IMMenuItem.class);
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    @Required
    public void setMenuItemBeanName(String menuItemBeanName) {
        this.menuItemBeanName = menuItemBeanName;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
