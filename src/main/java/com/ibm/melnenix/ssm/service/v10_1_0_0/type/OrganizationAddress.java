package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.OrganizationKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The address itself is inherited from ObjectAddress; this subclass adds only the owning
 * organisation, and its element follows the inherited ones.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "organizationAddress", propOrder = {
    "organization"
})
public class OrganizationAddress
    extends ObjectAddress
{

    // The organisation is held by key, so the address never embeds the full organisation.
    protected OrganizationKey organization;

    /**
     * Gets the value of the organization property.
     * 
     * @return
     *     possible object is
     *     {@link OrganizationKey }
     *     
     */
    public OrganizationKey getOrganization() {
        return organization;
    }

    /**
     * Sets the value of the organization property.
     * 
     * @param value
     *     allowed object is
     *     {@link OrganizationKey }
     *     
     */
    public void setOrganization(OrganizationKey value) {
        this.organization = value;
    }

}
