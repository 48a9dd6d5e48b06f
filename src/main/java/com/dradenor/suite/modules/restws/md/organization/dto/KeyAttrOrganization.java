/*
 * Holds the key attributes of an organization for XML or JSON output through JAXB, adding code,
 * UUID and name to the resource id it inherits from EntityRestObject.
 */
package com.dradenor.suite.modules.restws.md.organization.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "key-attr-organization", namespace = "http://dradenor.com/suite/restws")
public class KeyAttrOrganization extends EntityRestObject {

    /**
     * Nillable elements are written with xsi:nil when null instead of being dropped from the
     * output.
     */
    @XmlElement(nillable = true)
    private String slmCode;

    /**
     * Serialized under the element name vsmUUID while the Java property stays vsmId; the converter
     * fills it from the domain UUID.
     */
    @XmlElement(nillable = true, name = "vsmUUID")
    private String vsmId;

    @XmlElement(nillable = true)
    private String name;

    public KeyAttrOrganization() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlmCode() {
        return slmCode;
    }

    public void setSlmCode(String slmCode) {
        this.slmCode = slmCode;
    }

    public String getVsmId() {
        return vsmId;
    }

    public void setVsmId(String vsmId) {
        this.vsmId = vsmId;
    }

}
