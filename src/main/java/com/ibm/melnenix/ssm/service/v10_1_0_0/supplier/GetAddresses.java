package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getAddresses element declaration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 		&lt;element name="supplier" type="v10.1.0.0-url-ssm:supplierKey"/&gt;
 * 		&lt;element name="addressCriteria" type="v10.1.0.0-url-ssm:criteria"/&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAddresses", propOrder = {"supplier", "addressCriteria"})
public class GetAddresses {

    // Names the supplier whose addresses are listed; marked required, though null still marshals
    // as an absent element.
    @XmlElement(required = true)
    protected SupplierKey supplier;
    // The criteria element is required as well, so a caller wanting every address still has to
    // send a criteria value.
    @XmlElement(required = true)
    protected Criteria addressCriteria;

    /**
     * Gets the value of the supplier property.
     *
     * @return possible object is {@link SupplierKey }
     *
     */
    public SupplierKey getSupplier() {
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

    /**
     * Gets the value of the addressCriteria property.
     *
     * @return possible object is {@link Criteria }
     *
     */
    public Criteria getAddressCriteria() {
        // Returns null when the criteria element is missing from an incoming message, since
        // required is not enforced on unmarshalling.
        return addressCriteria;
    }

    /**
     * Sets the value of the addressCriteria property.
     *
     * @param value allowed object is {@link Criteria }
     *
     */
    public void setAddressCriteria(Criteria value) {
        this.addressCriteria = value;
    }

}
