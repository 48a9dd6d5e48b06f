/*
 * Writable titled menu item whose title setter returns the item for chaining.
 */
package com.dradenor.suite.view.model.components.menu;

import com.dradenor.suite.common.translation.TranslatableLabel;

public interface IMTitledMenuItem extends ITitledMenuItem, IMMenuItem {
    IMTitledMenuItem setTitle(TranslatableLabel title);
}
