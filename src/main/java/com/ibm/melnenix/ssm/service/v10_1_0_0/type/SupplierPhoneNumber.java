package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for supplierPhoneNumber complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "supplierPhoneNumber", propOrder = { "supplier" })
public class SupplierPhoneNumber extends ObjectPhoneNumber {

    // Holds only a key to the owning supplier, so a phone number never embeds a full Supplier and
    // marshalling cannot loop back through Supplier.phoneNumbers.
    protected SupplierKey supplier;

    /**
     * Gets the value of the supplier property.
     * 
     * @return possible object is {@link SupplierKey }
     * 
     */
    public SupplierKey getSupplier() {
        // Null when the element is absent.
        return supplier;
    }

    /**
     * Sets the value of the supplier property.
     * 
     * @param value allowed object is {@link SupplierKey }
     * 
     */
    public void setSupplier(SupplierKey value) {
        this.supplier = value;
    }

}
