package com.ibm.melnenix.ssm.service.v10_1_0_0.type.result;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.OrganizationAddress;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains a set of organization addresses.
 * 
 */
@XmlType(name = "organizationAddressResults", propOrder = {"addresses"})
@XmlAccessorType(XmlAccessType.FIELD)
public class OrganizationAddressResults extends Results {

    // Null omits the addresses element; an empty wrapper writes it with no address children.
    protected Addresses addresses;

    /**
     * Gets the value of the addresses property.
     * 
     * @return
     *     possible object is
     *     {@link OrganizationAddressResults.Addresses }
     *     
     */
    public Addresses getAddresses() {
        return addresses;
    }

    /**
     * Sets the value of the addresses property.
     * 
     * @param value
     *     allowed object is
     *     {@link OrganizationAddressResults.Addresses }
     *     
     */
    public void setAddresses(Addresses value) {
        this.addresses = value;
    }

    /**
     * Collection of addresses retrieved.
     * 
     *  
     */
    @XmlType(name = "", propOrder = "address")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Addresses {

        /**
         * Each entry is written as a repeated address element, in list order.
         */
        protected List<OrganizationAddress> address;

        /**
         * Gets the value of the address property.
         * 
         */
        public List<OrganizationAddress> getAddress() {
            // Created on first read so the getter never returns null; the stored list is returned
            // and changed in place.
            if (address == null) {
                address = new ArrayList<OrganizationAddress>();
            }
            return this.address;
        }

    }

}
