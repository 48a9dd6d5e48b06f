package com.dradenor.suite.view.wicket.mainframe.components.menu.item.factory;

import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.base.WAbstractMenuItem;

import java.io.Serializable;

/**
 * Serializable so that a factory can be held as a field of a Wicket component that is stored
 * between requests.
 */
public interface IWMenuItemFactory extends Serializable {

    /**
     * Creates wicket's menu item component.
     *
     * @param id id of the item which should be assigned to the produced component.
     * @param menuItem menu item model.
     * @return menu item component.
     */
    WAbstractMenuItem createWMenuItem(final String id, final IMenuItem menuItem);

}
