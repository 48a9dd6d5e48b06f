/*
 * Chooses the Wicket component for a menu model item by testing its interfaces in a fixed order:
 * separator, submenu, external link, and finally a plain WMenuItem for anything else. Separators
 * and submenus receive the item directly; the other two wrap it in a Model.
 */
package com.dradenor.suite.view.wicket.mainframe.components.menu.item.factory;

import com.dradenor.suite.view.model.components.menu.IExternalMenuItem;
import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.model.components.menu.IMenuItemSeparator;
import com.dradenor.suite.view.model.components.menu.ISubMenuItem;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.WExternalMenuItem;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.WMenuItem;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.WMenuItemsSeparator;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.WSubMenuItem;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.base.WAbstractMenuItem;

import org.apache.wicket.model.Model;

public class WMenuItemFactory implements IWMenuItemFactory {

    @Override
    public WAbstractMenuItem createWMenuItem(final String componentId, final IMenuItem menuItem) {
        final WAbstractMenuItem result;
        // The order decides ties: an item that is both ISubMenuItem and IExternalMenuItem becomes
        // a WSubMenuItem.
        if (menuItem instanceof IMenuItemSeparator) {
            result = new WMenuItemsSeparator(componentId, (IMenuItemSeparator) menuItem);
        } else if (menuItem instanceof ISubMenuItem) {
            result = new WSubMenuItem(componentId, (ISubMenuItem) menuItem);
        } else if (menuItem instanceof IExternalMenuItem) {
            result = new WExternalMenuItem(componentId, new Model((IExternalMenuItem) menuItem));
        } else {
            // A null item also lands here, since instanceof is false for null, giving a WMenuItem
            // with an empty model.
            result = new WMenuItem(componentId, new Model(menuItem));
        }
        return result;
    }

}
