/*
 * Renders a menu as a ul element. The item factory returned here wraps every item in a
 * WLiMenuItem, and it hands the factory produced by WMenu to each of those wrappers.
 */
package com.dradenor.suite.view.wicket.mainframe.components.menu.ul;

import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.wicket.mainframe.components.menu.WMenu;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.base.WAbstractMenuItem;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.factory.IWMenuItemFactory;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.li.WLiMenuItem;

import org.apache.wicket.model.IModel;

public class WUlMenu extends WMenu<IMenu> {
    public WUlMenu(String wicketId, IModel<IMenu> model) {
        super(wicketId, null, model);
        setTagName("ul");
    }

    @Override
    protected IWMenuItemFactory createMenuItemFactory() {
        // The parent factory is obtained once per call of this method, and the same instance is
        // captured and passed to every WLiMenuItem that the returned factory creates.
        final IWMenuItemFactory originalFactory = super.createMenuItemFactory();
        return new IWMenuItemFactory() {
            @Override
            public WAbstractMenuItem createWMenuItem(String itemWicketId, IMenuItem item) {
                return new WLiMenuItem(itemWicketId, item, originalFactory);
            }
        };
    }
}
