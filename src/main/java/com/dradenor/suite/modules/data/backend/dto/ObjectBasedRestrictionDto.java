/*
 * Holds the exported form of an object-based restriction: the default flag and permission
 * back-reference inherited from RestrictionDto, plus three string fields that
 * ObjectBasedRestrictionConverter copies unchanged from the domain object.
 */
package com.dradenor.suite.modules.data.backend.dto;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Its own root element name lets the lax any-element set in PermissionDto read this element back
 * as this subtype rather than as a plain RestrictionDto.
 */
@XmlRootElement(name = "objectBasedRestriction")
public class ObjectBasedRestrictionDto extends RestrictionDto {

    private String permissionMode;
    private String typeOfBasicEntity;
    private String relationship;

    public String getPermissionMode() {
        return permissionMode;
    }

    public void setPermissionMode(String permissionMode) {
        this.permissionMode = permissionMode;
    }

    public String getTypeOfBasicEntity() {
        return typeOfBasicEntity;
    }

    public void setTypeOfBasicEntity(String typeOfBasicEntity) {
        this.typeOfBasicEntity = typeOfBasicEntity;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }
}
