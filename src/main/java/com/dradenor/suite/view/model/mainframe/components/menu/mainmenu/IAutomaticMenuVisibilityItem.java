/*
 * Contract for menu items that expose a map from protected object type to permission levels, plus
 * an always-permitted flag that can be read and set.
 */
package com.dradenor.suite.view.model.mainframe.components.menu.mainmenu;

import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;

import java.util.List;
import java.util.Map;

public interface IAutomaticMenuVisibilityItem {
    Map<ProtectedObjectType, List<PermissionLevel>> getProtectedObjectPermissionLevels();

    boolean isAlwaysPermitted();

    void setAlwaysPermitted(boolean alwaysPermitted);
}
