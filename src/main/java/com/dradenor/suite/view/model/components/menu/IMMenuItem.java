/*
 * Writable menu item: links to an owning menu; sets visibility, enabled state, icon and read-only
 * availability; exposes an order value.
 */
package com.dradenor.suite.view.model.components.menu;

import com.dradenor.suite.common.icon.IIcon;

public interface IMMenuItem extends IMenuItem {

    void setMenu(IMMenu menu);

    IMMenu getMenu();


    void setVisible(boolean visible);

    boolean isVisible();

    void setEnabled(boolean enabled);


    IMMenuItem setIcon(IIcon icon);

    int getOrder();

    void setAvailableInReadonlyMode(boolean availableInReadonlyMode);
}
