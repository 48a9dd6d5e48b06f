package com.ibm.melnenix.ssm.service.v10_1_0_0.type.result;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.SupplierPhoneNumber;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains a set of phoneNumbers.
 * 
 */
@XmlType(name = "supplierPhoneNumberResults", propOrder = {"phoneNumbers"})
@XmlAccessorType(XmlAccessType.FIELD)
public class SupplierPhoneNumberResults extends Results {

    // Null omits the phoneNumbers element; an empty PhoneNumbers writes it with no children.
    protected PhoneNumbers phoneNumbers;

    /**
     * Gets the value of the phoneNumbers property.
     * 
     * @return
     *     possible object is
     *     {@link SupplierPhoneNumberResults.PhoneNumbers }
     *     
     */
    public PhoneNumbers getPhoneNumbers() {
        return phoneNumbers;
    }

    /**
     * Sets the value of the phoneNumbers property.
     * 
     * @param value
     *     allowed object is
     *     {@link SupplierPhoneNumberResults.PhoneNumbers }
     *     
     */
    public void setPhoneNumbers(PhoneNumbers value) {
        this.phoneNumbers = value;
    }

    /**
     * Collection of phoneNumbers retrieved.
     * 
     *  
     */
    @XmlType(name = "", propOrder = "phoneNumber")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class PhoneNumbers {

        /**
         * Entries become repeated phoneNumber elements, in list order.
         */
        protected List<SupplierPhoneNumber> phoneNumber;

        /**
         * Gets the value of the phoneNumber property.
         * 
         */
        public List<SupplierPhoneNumber> getPhoneNumber() {
            // Created on first read so the getter never returns null; edits to the returned list
            // go straight into this object.
            if (phoneNumber == null) {
                phoneNumber = new ArrayList<SupplierPhoneNumber>();
            }
            return this.phoneNumber;
        }

    }

}
