package com.dradenor.suite.view.model.mainframe.components.menu.mainmenu;

import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;

import java.util.List;
import java.util.Map;

/**
 * Supplies permissions for report menu items by borrowing them from another menu item.
 */
public interface IReportMenuItemPermissionsAggregator {

    /**
     * @param menuitemBeanName - spring bean name of the base menu item,
     *                         where lies the necessary grid panel and so the permissions
     * @return permissions of base grid panel
     */
    public Map<ProtectedObjectType, List<PermissionLevel>> getProtectedObjectPermissionLevels(String menuitemBeanName);
}
