package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for activate element declaration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 		&lt;element name="supplier" type="v10.1.0.0-url-ssm:supplierKey"/&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "activate", propOrder = {"supplier"})
public class Activate {

    // Marked required, so the generated schema lists this element as mandatory, but JAXB does not
    // reject a null value when marshalling; a missing supplier is sent as an absent element and is
    // left to the receiving service.
    @XmlElement(required = true)
    protected SupplierKey supplier;

    /**
     * Gets the value of the supplier property.
     *
     * @return possible object is {@link SupplierKey }
     *     
     */
    public SupplierKey getSupplier() {
        // Returns null when the incoming message had no supplier element, because unmarshalling
        // does not enforce the required flag.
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
