package com.ibm.melnenix.ssm.service.v10_1_0_0.type.result;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.SupplierAddress;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains a set of addresses.
 * 
 */
@XmlType(name = "supplierAddressResults", propOrder = {"addresses"})
@XmlAccessorType(XmlAccessType.FIELD)
public class SupplierAddressResults extends Results {

    // Null omits the addresses element; the XML element name matches OrganizationAddressResults,
    // but the namespace type differs.
    protected Addresses addresses;

    /**
     * Gets the value of the addresses property.
     * 
     * @return
     *     possible object is
     *     {@link SupplierAddressResults.Addresses }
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
     *     {@link SupplierAddressResults.Addresses }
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
        protected List<SupplierAddress> address;

        /**
         * Gets the value of the address property.
         * 
         */
        public List<SupplierAddress> getAddress() {
            // Lazily created so the getter never returns null; callers add to the returned list,
            // as there is no setter.
            if (address == null) {
                address = new ArrayList<SupplierAddress>();
            }
            return this.address;
        }

    }

}
