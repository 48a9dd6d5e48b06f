/*
 * Separator entry that always reports itself usable in read-only mode; being final, subclasses
 * cannot change that.
 */
package com.dradenor.suite.view.model.components.menu;

public class MenuItemSeparator extends BaseMenuItem implements IMenuItemSeparator {
    @Override
    public final boolean isAvailableInReadonlyMode() {
        return true;
    }
}
