/*
 * Extends the key-attribute organization with its direct children, written as organization
 * elements inside a children wrapper.
 */
package com.dradenor.suite.modules.restws.md.organization.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Organization with its child organizations.
 */
@XmlType(name = "organization", namespace = "http://dradenor.com/suite/restws")
public class Organization extends KeyAttrOrganization {
    /**
     * nillable writes a null list as a nil children element rather than omitting it.
     */
    @XmlElementWrapper(name = "children", nillable = true)
    @XmlElement(name = "organization")
    private List<KeyAttrOrganization> children;

    public void setChildren(List<KeyAttrOrganization> children) {
        this.children = children;
    }
}
