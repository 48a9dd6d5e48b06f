package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.criteria.Criteria;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getSuppliers element declaration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 		&lt;element name="criteria" type="v10.1.0.0-url-ssm:criteria"/&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSuppliers", propOrder = {"criteria"})
public class GetSuppliers {

    // The criteria element is mandatory, so a search over all suppliers must still send a criteria
    // value.
    @XmlElement(required = true)
    protected Criteria criteria;

    /**
     * Gets the value of the criteria property.
     *
     * @return possible object is {@link Criteria }
     *     
     */
    public Criteria getCriteria() {
        // Returns null when the request had no criteria element, because unmarshalling leaves the
        // field unset.
        return criteria;
    }

    /**
     * Sets the value of the criteria property.
     *
     * @param value allowed object is {@link Criteria }
     *     
     */
    public void setCriteria(Criteria value) {
        this.criteria = value;
    }

}
