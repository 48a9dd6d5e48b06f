/*
 * Maps each menu item to a footer component: separators to WGridBottomMenuItemsSeparator, sub-menu
 * items to WGridBottomSubMenuItem, and all other items to WGridBottomMenuItem.
 */
package com.dradenor.suite.view.wicket.components.grid.footer.menu;

import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.model.components.menu.IMenuItemSeparator;
import com.dradenor.suite.view.model.components.menu.ISubMenuItem;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.base.WAbstractMenuItem;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.factory.IWMenuItemFactory;

public class WGridBottomMenuItemFactory implements IWMenuItemFactory {

    @Override
    public WAbstractMenuItem createWMenuItem(String itemWicketId, IMenuItem item) {
        // The separator check comes first, so an item that is both a separator and a sub-menu item
        // becomes a separator.
        if (item instanceof IMenuItemSeparator) {
            return new WGridBottomMenuItemsSeparator(itemWicketId, (IMenuItemSeparator) item);
        } else if (item instanceof ISubMenuItem) {
            return new WGridBottomSubMenuItem(itemWicketId, (ISubMenuItem) item);
        }
        
        // Any other item type, including a null item, falls through to a plain button.
        return new WGridBottomMenuItem(itemWicketId, item);
    }
}
