/*
 * Base class for every exported restriction, holding the default flag shared by all restriction
 * types and a link back to the owning permission. Subclasses add the fields of each restriction
 * kind.
 */
package com.dradenor.suite.modules.data.backend.dto;

import com.dradenor.suite.modules.data.dto.IEntityDto;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "restriction")
public class RestrictionDto implements IEntityDto {

    private boolean defaultRestriction;
    private PermissionDto permission;

    public boolean isDefaultRestriction() {
        return defaultRestriction;
    }

    public void setDefaultRestriction(boolean defaultRestriction) {
        this.defaultRestriction = defaultRestriction;
    }

    /**
     * Left out of the XML because the parent PermissionDto already contains this restriction;
     * writing it here would send marshalling back into the permission and from there into this
     * restriction again.
     */
    @XmlTransient
    public PermissionDto getPermission() {
        return permission;
    }

    public void setPermission(PermissionDto permission) {
        this.permission = permission;
    }
}
