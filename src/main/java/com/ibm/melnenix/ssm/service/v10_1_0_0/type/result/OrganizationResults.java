package com.ibm.melnenix.ssm.service.v10_1_0_0.type.result;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Organization;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains a set of organizations.
 * 
 */
@XmlType(name = "organizationResults", propOrder = {"organizations"})
@XmlAccessorType(XmlAccessType.FIELD)
public class OrganizationResults extends Results {

    // Null omits the organizations element; totalCount from Results is still written.
    protected Organizations organizations;

    /**
     * Gets the value of the organizations property.
     * 
     * @return
     *     possible object is
     *     {@link OrganizationResults.Organizations }
     *     
     */
    public Organizations getOrganizations() {
        return organizations;
    }

    /**
     * Sets the value of the organizations property.
     * 
     * @param value
     *     allowed object is
     *     {@link OrganizationResults.Organizations }
     *     
     */
    public void setOrganizations(Organizations value) {
        this.organizations = value;
    }

    /**
     * Collection of organizations retrieved.
     * 
     *  
     */
    @XmlType(name = "", propOrder = "organization")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Organizations {

        /**
         * Entries become repeated organization elements, in list order.
         */
        protected List<Organization> organization;

        /**
         * Gets the value of the organization property.
         * 
         */
        public List<Organization> getOrganization() {
            // Lazily created, so callers never see null; they add to this list directly, since
            // there is no setter.
            if (organization == null) {
                organization = new ArrayList<Organization>();
            }
            return this.organization;
        }

    }

}
