/*
 * Pairs a permission map with the bean name of a main-menu item. setMenuitem keeps only the item's
 * name, not the item itself.
 */
package com.dradenor.suite.view.model.mainframe.components.menu.mainmenu;

import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;

import java.util.List;
import java.util.Map;

public class ReportMenuItemPermissions {

    private Map<ProtectedObjectType, List<PermissionLevel>> protectedObjectPermissionLevels;
    private String menuitemBeanName;

    public String getMenuitemBeanName() {
        return menuitemBeanName;
    }

    /**
     * Copies the name at the moment this setter runs, so the item must already have its bean name.
     * A later setBeanName on that item is not reflected here.
     */
    public void setMenuitem(MainClickableMenuItem menuitem) {
        this.menuitemBeanName = menuitem.getBeanName();
    }

    public void setProtectedObjectPermissionLevels(Map<ProtectedObjectType, List<PermissionLevel>> protectedObjectPermissionLevels) {
        this.protectedObjectPermissionLevels = protectedObjectPermissionLevels;
    }

    public Map<ProtectedObjectType, List<PermissionLevel>> getProtectedObjectPermissionLevels() {
        return protectedObjectPermissionLevels;
    }
}
