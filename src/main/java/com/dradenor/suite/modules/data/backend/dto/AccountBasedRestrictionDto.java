/*
 * Carries the account-based variant of a restriction as two free strings, a relationship and a
 * role, added to RestrictionDto.
 */
package com.dradenor.suite.modules.data.backend.dto;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root element name marks this variant in XML apart from the other restriction subclasses,
 * which each use their own name.
 */
@XmlRootElement(name = "accountBasedRestriction")
public class AccountBasedRestrictionDto extends RestrictionDto {

    private String relationship;
    private String role;

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
