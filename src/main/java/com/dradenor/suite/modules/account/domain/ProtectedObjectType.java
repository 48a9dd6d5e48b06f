/*
 * Describes a permission-protected kind of object as a serializable bean that callers fill through
 * setters. Equality and hashing use only the name and the external flag, so two descriptions that
 * differ in class, attributes, levels or restrictions still count as one type in sets and maps.
 * copy() gives the copy its own lists, so a caller can change them without touching the source.
 */
package com.dradenor.suite.modules.account.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A kind of object that permissions protect, as a module's permission definition declares it: its
 * name, the class it stands for, whether it is for external users, its key attributes, the
 * permission levels it offers and the restriction types (all and default ones) it accepts. Types
 * are equal when name and externality are.
 */
public class ProtectedObjectType implements Serializable {

    private String name;

    private String className;

    private boolean external;

    private List<String> keyAttributes = new ArrayList<String>();

    private List<Enum<? extends IPermissionLevel>> permissionLevels = new ArrayList<Enum<? extends IPermissionLevel>>();

    /**
     * Unlike key attributes and permission levels, both restriction lists start as null, so
     * callers must expect null until a setter has run.
     */
    private List<RestrictionType> restrictions;

    private List<RestrictionType> defaultRestrictions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public List<String> getKeyAttributes() {
        return keyAttributes;
    }

    public void setKeyAttributes(List<String> keyAttributes) {
        this.keyAttributes = keyAttributes;
    }

    public List<Enum<? extends IPermissionLevel>> getPermissionLevels() {
        return permissionLevels;
    }

    public void setPermissionLevels(List<Enum<? extends IPermissionLevel>> permissionLevels) {
        this.permissionLevels = permissionLevels;
    }

    public List<RestrictionType> getRestrictions() {
        return restrictions;
    }

    public void setRestrictions(List<RestrictionType> restrictions) {
        this.restrictions = restrictions;
    }

    public List<RestrictionType> getDefaultRestrictions() {
        return defaultRestrictions;
    }

    public void setDefaultRestrictions(List<RestrictionType> defaultRestrictions) {
        this.defaultRestrictions = defaultRestrictions;
    }

    /**
     * A copy with its own lists; the restriction types themselves are shared.
     */
    public ProtectedObjectType copy() {
        ProtectedObjectType copy = new ProtectedObjectType();
        copy.name = name;
        copy.className = className;
        copy.external = external;
        // Each list is copied only when present; a null list stays null in the copy and does not
        // become empty.
        copy.keyAttributes = keyAttributes == null ? null : new ArrayList<String>(keyAttributes);
        copy.permissionLevels = permissionLevels == null ? null : new ArrayList<Enum<? extends IPermissionLevel>>(permissionLevels);
        copy.restrictions = restrictions == null ? null : new ArrayList<RestrictionType>(restrictions);
        copy.defaultRestrictions = defaultRestrictions == null ? null : new ArrayList<RestrictionType>(defaultRestrictions);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProtectedObjectType)) {
            return false;
        }
        ProtectedObjectType that = (ProtectedObjectType) o;
        // Class name, key attributes, levels and restrictions take no part, so a copy still equals
        // its source after its lists change.
        return external == that.external && (name == null ? that.name == null : name.equals(that.name));
    }

    @Override
    public int hashCode() {
        // Combines the name hash and the external flag the same way equals does; for example, name
        // "X" hashes to 31*h when internal and to 31*h+1 when external.
        return 31 * (name == null ? 0 : name.hashCode()) + (external ? 1 : 0);
    }
}
