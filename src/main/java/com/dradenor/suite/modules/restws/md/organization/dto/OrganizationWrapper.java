/*
 * Wraps a single organization as the root of an item response, so the REST core can reach it
 * through getWrappedObject.
 */
package com.dradenor.suite.modules.restws.md.organization.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "organization-resource")
@XmlType(name = "organization-resource", namespace = "http://dradenor.com/suite/restws")
public class OrganizationWrapper extends AbstractRestObject implements IResourceResponseWrapper<KeyAttrOrganization> {

    /**
     * The element name follows the runtime type. An instance of this package's Organization
     * subtype is written as organization and a plain KeyAttrOrganization as key-attr-organization.
     * A null field writes no element.
     */
    @XmlElements({
        @XmlElement(name = "organization", type = Organization.class),
        @XmlElement(name = "key-attr-organization", type = KeyAttrOrganization.class)})
    KeyAttrOrganization organization;

    public OrganizationWrapper() {
    }

    public KeyAttrOrganization getOrganization() {
        return organization;
    }

    public void setOrganization(KeyAttrOrganization organization) {
        this.organization = organization;
    }

    /**
     * Returns the same field as getOrganization, so both accessors always agree.
     */
    @Override
    public KeyAttrOrganization getWrappedObject() {
        return organization;
    }

}
