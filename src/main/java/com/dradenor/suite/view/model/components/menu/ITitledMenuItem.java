/*
 * Menu item that has a translatable title.
 */
package com.dradenor.suite.view.model.components.menu;

import com.dradenor.suite.common.translation.TranslatableLabel;

public interface ITitledMenuItem extends IMenuItem {
    TranslatableLabel getTitle();
}
