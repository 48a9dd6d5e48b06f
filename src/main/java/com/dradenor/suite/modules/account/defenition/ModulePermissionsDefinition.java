/*
 * Holds one module's permission setup: whether it is active, the object types it protects, its
 * restriction matchers and the enum classes that define its permission levels. The lists start
 * empty and the getters return the stored lists themselves, so adding to a returned list changes
 * this definition. Each setter replaces the whole list reference.
 */
package com.dradenor.suite.modules.account.defenition;

import com.dradenor.suite.common.modules.IModuleDefinition;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.services.RestrictionMatcher;

import java.util.ArrayList;
import java.util.List;

public class ModulePermissionsDefinition {

    IModuleDefinition module;

    /**
     * Starts as true, so a definition counts as active until setActive(false) is called.
     */
    boolean active = true;

    List<ProtectedObjectType> protectedTypes = new ArrayList<ProtectedObjectType>();

    List<RestrictionMatcher> restrictionMathers = new ArrayList<RestrictionMatcher>();

    /**
     * Each entry is an enum class object, not an enum constant.
     */
    List<Class<? extends Enum>> permissionLevelEnums = new ArrayList<Class<? extends Enum>>();

    public IModuleDefinition getModule() {
        return module;
    }

    public void setModule(IModuleDefinition module) {
        this.module = module;
    }

    public List<ProtectedObjectType> getProtectedTypes() {
        return protectedTypes;
    }

    public void setProtectedTypes(List<ProtectedObjectType> protectedTypes) {
        this.protectedTypes = protectedTypes;
    }

    public List<RestrictionMatcher> getRestrictionMatchers() {
        return restrictionMathers;
    }

    public void setRestrictionMatchers(List<RestrictionMatcher> restrictionMathers) {
        this.restrictionMathers = restrictionMathers;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public List<Class<? extends Enum>> getPermissionLevelEnums() {
        return permissionLevelEnums;
    }

    public void setPermissionLevelEnums(List<Class<? extends Enum>> permissionLevelEnums) {
        this.permissionLevelEnums = permissionLevelEnums;
    }

}
