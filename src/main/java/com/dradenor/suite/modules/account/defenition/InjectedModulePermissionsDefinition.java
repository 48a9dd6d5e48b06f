/*
 * Holds a target ModulePermissionsDefinition together with a list of protected object types meant
 * to be added to it.
 */
package com.dradenor.suite.modules.account.defenition;

import com.dradenor.suite.modules.account.domain.ProtectedObjectType;

import java.util.ArrayList;
import java.util.List;

/**
 * Protected object types that one module adds to another module's permission definition.
 */
public class InjectedModulePermissionsDefinition {

    /**
     * These fields are package-private, so classes in the same package can read or set them
     * directly without the accessors.
     */
    ModulePermissionsDefinition modulePermissionsDefinition;

    /**
     * Starts as an empty list, so getProtectedTypes returns a list callers can add to. This holds
     * until the setter replaces the list, possibly with null.
     */
    List<ProtectedObjectType> protectedTypes = new ArrayList<ProtectedObjectType>();

    public ModulePermissionsDefinition getModulePermissionsDefinition() {
        return modulePermissionsDefinition;
    }

    public void setModulePermissionsDefinition(ModulePermissionsDefinition modulePermissionsDefinition) {
        this.modulePermissionsDefinition = modulePermissionsDefinition;
    }

    public List<ProtectedObjectType> getProtectedTypes() {
        return protectedTypes;
    }

    public void setProtectedTypes(List<ProtectedObjectType> protectedTypes) {
        this.protectedTypes = protectedTypes;
    }
}
