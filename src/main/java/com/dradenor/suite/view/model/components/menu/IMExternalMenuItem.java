/*
 * Writable external menu item, adding a URL setter that returns the item.
 */
package com.dradenor.suite.view.model.components.menu;

public interface IMExternalMenuItem extends IExternalMenuItem, IMTitledMenuItem {
    IMExternalMenuItem setUrl(String url);
}
