/*
 * Merges the menu item permission definitions that all modules contribute into one lookup keyed by
 * menu item bean name. initialize builds the nested map from the injected list, and
 * getProtectedObjectPermissionLevels reads it. When the map is still null, the getter builds it
 * first, so lookups work whether or not the subsystem initializer has already run.
 */
package com.dradenor.suite.modules.report.general.definition;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.IReportMenuItemPermissionsAggregator;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.ReportMenuItemPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class ReportMenuItemPermissionsAggregator implements ISubsystemInitializer, IReportMenuItemPermissionsAggregator {

    @Autowired
    private List<ReportMenuItemPermissions> reportMenuItemPermissionsFromAllModules;

    /**
     * Menu item bean name mapped to the permission levels per protected object type, aggregated from all modules.
     */
    private Map<String, Map<ProtectedObjectType, List<PermissionLevel>>> menuBeanNameToProtectedTypeMap;

    @Override
    public Map<ProtectedObjectType, List<PermissionLevel>> getProtectedObjectPermissionLevels(String menuBeanName) {
        // Null means initialize has not run yet; after that, a bean name that no module declared
        // yields null.
        if (!Optional.fromNullable(menuBeanNameToProtectedTypeMap).isPresent()) {
            initialize();
        }
        return menuBeanNameToProtectedTypeMap.get(menuBeanName);
    }

    @Override
    public void initialize() {
        Map<String, Map<ProtectedObjectType, List<PermissionLevel>>> localMenuBeanNameToProtectedTypeMap = Maps.newHashMap();

        for (ReportMenuItemPermissions moduleConverterDefinition : reportMenuItemPermissionsFromAllModules) {
            String menuitemBeanName = moduleConverterDefinition.getMenuitemBeanName();
            // Definitions sharing a bean name merge into one inner map. Because of putAll, a later
            // list entry replaces an earlier one's levels for the same protected type; for
            // example, if entry A gives type T [VIEWALL] and entry B gives T another list, T ends
            // with B's list.
            if (!localMenuBeanNameToProtectedTypeMap.containsKey(menuitemBeanName)) {
                localMenuBeanNameToProtectedTypeMap.put(menuitemBeanName, new HashMap<>());
            }

            localMenuBeanNameToProtectedTypeMap.get(menuitemBeanName)
                    .putAll(moduleConverterDefinition.getProtectedObjectPermissionLevels());
        }

        // The map is assigned only once it is fully built, so the field never holds a partial
        // result.
        menuBeanNameToProtectedTypeMap = localMenuBeanNameToProtectedTypeMap;
    }

}
