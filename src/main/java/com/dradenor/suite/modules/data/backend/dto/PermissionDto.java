/*
 * Holds one exported permission: its active and revoke flags, the protected object type and level
 * strings, and a set of restriction DTOs of mixed subtypes. PermissionConverter fills it and sets
 * itself as the parent of each restriction it adds.
 */
package com.dradenor.suite.modules.data.backend.dto;

import com.dradenor.suite.modules.data.dto.IEntityDto;

import java.util.Set;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "permission")
public class PermissionDto implements IEntityDto {

    private boolean active;
    private boolean revoke;
    private String protectedObjectType;
    private String level;
    /**
     * Null, not empty, when the domain permission has no restrictions, because PermissionConverter
     * turns an empty set into null.
     */
    private Set<RestrictionDto> restrictions;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isRevoke() {
        return revoke;
    }

    public void setRevoke(boolean revoke) {
        this.revoke = revoke;
    }

    public String getProtectedObjectType() {
        return protectedObjectType;
    }

    public void setProtectedObjectType(String protectedObjectType) {
        this.protectedObjectType = protectedObjectType;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Restrictions are written inside a wrapper element; with lax any-element each child keeps its
     * subtype's own root element name, so on reading, JAXB rebuilds the matching subclass for
     * every element whose name it knows.
     */
    @XmlElementWrapper
    @XmlAnyElement(lax = true)
    public Set<RestrictionDto> getRestrictions() {
        return restrictions;
    }

    public void setRestrictions(Set<RestrictionDto> restrictions) {
        this.restrictions = restrictions;
    }
}
