/*
 * Wraps a menu item in an li element. The outer component has no Dojo type and ignores submits.
 * Its single child, "innerItem", is built by the supplied factory, except for separators, which
 * get a hidden placeholder child and the "divider" class on the li.
 */
package com.dradenor.suite.view.wicket.mainframe.components.menu.item.li;

import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.model.components.menu.IMenuItemSeparator;
import com.dradenor.suite.view.wicket.components.common.WHiddenComponent;
import com.dradenor.suite.view.wicket.dojo.attribute.ClassAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.base.WAbstractMenuItem;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.factory.IWMenuItemFactory;

import org.apache.wicket.Component;
import org.apache.wicket.model.Model;

public class WLiMenuItem extends WAbstractMenuItem<IMenuItem> {

    public WLiMenuItem(final String componentId, final IMenuItem menuItem, final IWMenuItemFactory wMenuItemFactory) {
        // isSeparator reads the model, so both checks below only work after this super call has
        // stored it.
        super(componentId, null, new Model(menuItem), true);
        setTagName("li");
        if (isSeparator()) {
            add(new ClassAttributeWriter("divider"));
        }
        add(
                createInnerItem("innerItem", menuItem, wMenuItemFactory)
        );

    }

    /**
     * Called from the constructor, so an override runs before any subclass fields are initialized.
     */
    protected Component createInnerItem(final String componentId, final IMenuItem menuItem, final IWMenuItemFactory wMenuItemFactory) {
        final Component result;
        if (isSeparator()) {
            result = new WHiddenComponent(componentId);
        } else {
            // A second DojoTypeAttributeWriter is added on top of the one the inner item's own
            // constructor added.
            result = wMenuItemFactory.createWMenuItem(componentId, menuItem).
                    add(new DojoTypeAttributeWriter("VA_REMOVE"));
        }
        return result;
    }

    protected boolean isSeparator() {
        return getMenuItem() instanceof IMenuItemSeparator;
    }

    /**
     * The wrapper has no click behavior of its own; any action belongs to the inner component.
     */
    @Override
    protected void handleSubmit() {
        //do nothing
    }
}
