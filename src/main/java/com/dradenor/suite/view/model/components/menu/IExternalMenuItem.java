/*
 * Read-only view of a titled menu item that points to a URL.
 */
package com.dradenor.suite.view.model.components.menu;

public interface IExternalMenuItem extends ITitledMenuItem{
    String getUrl();
}
