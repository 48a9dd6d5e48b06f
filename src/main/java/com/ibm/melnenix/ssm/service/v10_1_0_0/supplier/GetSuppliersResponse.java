package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.result.SupplierResults;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getSuppliersResponse element declaration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 		&lt;element name="supplierResults" type="v10.1.0.0-url-ssm:supplierResults"/&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSuppliersResponse", propOrder = {"supplierResults"})
public class GetSuppliersResponse {

    // Required in the schema; a null value is not rejected when marshalling and goes out as an
    // absent element.
    @XmlElement(required = true)
    protected SupplierResults supplierResults;

    /**
     * Gets the value of the supplierResults property.
     *
     * @return possible object is {@link SupplierResults }
     *     
     */
    public SupplierResults getSupplierResults() {
        // May return null for a response that omitted the results element, so callers should check
        // before use.
        return supplierResults;
    }

    /**
     * Sets the value of the supplierResults property.
     *
     * @param value allowed object is {@link SupplierResults }
     *     
     */
    public void setSupplierResults(SupplierResults value) {
        this.supplierResults = value;
    }

}
